/*
 * Unit tests that pin the exact outputs of the program's small helpers, from formatting and
 * clamping to coroutine plumbing, an HTTP/2 CONTINUATION reader and packed bit fields. Each test
 * builds its inputs by hand, calls one helper and compares the result with hard-coded strings or
 * numbers, so a change in rounding, wording or edge handling fails here first. watchdogQueue alone
 * writes static state, the queue head, and uses the shared lock; it releases the lock and clears
 * the head in a finally block.
 */
package unnamed

import java.io.IOException
import java.text.DateFormat
import java.util.Date
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

// Plain JVM: the library pieces that need no Android runtime.
class LibraryPiecesTest {
    @Test
    fun formatBytes() {
        // Units step by 1024, and values below 1024 stay in bytes, negatives included. 1536 is 1.5
        // × 1024 and 2 621 440 is 2.5 × 1024², both shown with one decimal. 1 610 612 736 is 1.5 ×
        // 1024³, and GB is shown with two decimals.
        assertEquals("1023 B", formatBytes(1023))
        assertEquals("-5 B", formatBytes(-5))
        assertEquals("1.5 KB", formatBytes(1536))
        assertEquals("2.5 MB", formatBytes(2_621_440))
        assertEquals("1.50 GB", formatBytes(1_610_612_736))
    }

    @Test
    fun formatBitrate() {
        // The expectations fit a bytes-per-second input times 8. 125 B/s is 1000 bit/s, shown as 1
        // kbps, and 250 000 B/s is 2 Mbps, shown with one decimal. 12 500 000 B/s is 100 Mbps,
        // shown without a decimal. 100 B/s is 800 bit/s, under 1 kbps, and is shown as 0 Mbps.
        assertEquals("0 Mbps", formatBitrate(100.0))
        assertEquals("1 kbps", formatBitrate(125.0))
        assertEquals("2.0 Mbps", formatBitrate(250_000.0))
        assertEquals("100 Mbps", formatBitrate(12_500_000.0))
    }

    @Test
    fun formatTimestamp() {
        // Zero and negative times both give Never. Any other value must match the default-locale
        // medium date and short time, and the expectation is built the same way, so the test holds
        // in any locale or time zone.
        assertEquals("Never", formatTimestamp(0))
        assertEquals("Never", formatTimestamp(-1))
        val at = 1_700_000_000_000L
        assertEquals(DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date(at)), formatTimestamp(at))
    }

    @Test
    fun progressFraction() {
        // A zero total gives 0 instead of dividing by zero, and results are clamped to 0..1:
        // 25/100 gives 0.25, 150/100 gives 1 and −3/100 gives 0. The zero delta demands exact
        // floats.
        assertEquals(0f, progressFraction(5, 0), 0f)
        assertEquals(0.25f, progressFraction(25, 100), 0f)
        assertEquals(1f, progressFraction(150, 100), 0f)
        assertEquals(0f, progressFraction(-3, 100), 0f)
    }

    @Test
    fun usbConnectionHintAndRelayStatusLabel() {
        // The device name is used only in the CONNECTED phase, where null falls back to your PC.
        // The other phases ignore it, as the X passed with NO_USB shows.
        assertEquals("Connect your phone to your PC with a USB data cable.", getUsbConnectionHint(UsbPhase.NO_USB, "X"))
        assertTrue(getUsbConnectionHint(UsbPhase.CABLE_ONLY, null)!!.startsWith("Cable in charging mode."))
        assertEquals("USB file transfer on. Waiting for RIVET on your PC\u2026", getUsbConnectionHint(UsbPhase.FILE_TRANSFER, null))
        assertEquals("Confirm the pairing code on both screens.", getUsbConnectionHint(UsbPhase.PAIRING, null))
        assertEquals("Connected to Desk over USB.", getUsbConnectionHint(UsbPhase.CONNECTED, "Desk"))
        assertEquals("Connected to your PC over USB.", getUsbConnectionHint(UsbPhase.CONNECTED, null))

        // Each relay status maps to one fixed label, and the message given to PremiumRequired or
        // PremiumLocked does not appear in it.
        assertEquals("Sign in", relayStatusLabel(SignedOutStatus))
        assertEquals("Checking\u2026", relayStatusLabel(CheckingStatus))
        assertEquals("Active", relayStatusLabel(Premium(null)))
        assertEquals("Not active", relayStatusLabel(PremiumRequired("m")))
        assertEquals("Unavailable", relayStatusLabel(PremiumLocked("m")))
    }

    private fun range(start: Int, end: Int) = RangeFactory.range(start, end)

    @Test
    fun coerceLineRange() {
        // The cases fit mapping the first range onto the text left after deleting the second. A
        // range ending at or before the deleted start stays as it is (5..10). One starting at or
        // after the deleted end shifts back by its length 2 (12..15 to 10..13). Overlaps are cut
        // at the deleted start (3..8 to 3..5, 6..12 to 4..8). One inside it collapses to its start
        // (4..4), and one around it shrinks by its length (2..12 to 2..10).
        assertEquals(range(5, 10), coerceLineRange(range(5, 10), range(10, 12)))
        assertEquals(range(10, 13), coerceLineRange(range(12, 15), range(10, 12)))
        assertEquals(range(3, 5), coerceLineRange(range(3, 8), range(5, 10)))
        assertEquals(range(4, 8), coerceLineRange(range(6, 12), range(4, 8)))
        assertEquals(range(4, 4), coerceLineRange(range(6, 8), range(4, 10)))
        assertEquals(range(2, 10), coerceLineRange(range(2, 12), range(4, 6)))
    }

    @Test
    fun clampOffsets() {
        // Packs two floats as raw bits, x in the high 32 bits and y in the low 32, the layout that
        // clampOffsets is given and returns here.
        fun pack(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFF_FFFFL)
        // Both cases fit subtracting the amount from each component and flooring at zero: 10−5 = 5
        // and 3−5 gives 0, while −1−2.5 gives 0 and 10−2.5 = 7.5.
        assertEquals(pack(5f, 0f), clampOffsets(5f, pack(10f, 3f)))
        assertEquals(pack(0f, 7.5f), clampOffsets(2.5f, pack(-1f, 10f)))
    }

    @Test
    fun validateLineCounts() {
        // Equal counts are accepted. A zero in either count fails, and a minimum above the maximum
        // fails with its own message, both as IllegalArgumentException.
        validateLineCounts(2, 2)
        assertEquals("both minLines 0 and maxLines 3 must be greater than zero",
            assertThrows(IllegalArgumentException::class.java) { validateLineCounts(0, 3) }.message)
        assertEquals("minLines 3 must be less than or equal to maxLines 2",
            assertThrows(IllegalArgumentException::class.java) { validateLineCounts(3, 2) }.message)
    }

    @Test
    fun binarySearchIndex() {
        val store = IndexedStore(intArrayOf(2, 4, 6), listOf("a", "b", "c"))
        // The expectations fit an upper bound, the index of the first key above the target: 2
        // gives 1, past the equal key, and 3 gives 1 as well.
        assertEquals(1, store.binarySearchIndex(2))
        assertEquals(1, store.binarySearchIndex(3))
        // Only the first items.size keys are searched.
        assertEquals(2, IndexedStore(intArrayOf(2, 4, 6, 8), listOf("a", "b")).binarySearchIndex(5))
    }

    @Test
    fun findInsertIndex() {
        val starts = ItemVector(arrayOf(IntervalItem(0), IntervalItem(5), IntervalItem(10)), 3)
        // The expectations fit the index of the last start at or below the value. 7 and 5 give 1
        // (start 5), and 12 gives 2 (start 10), also with a fourth start 15. 3 gives 0, and an
        // empty vector gives 0.
        assertEquals(1, findInsertIndex(7, starts))
        assertEquals(2, findInsertIndex(12, starts))
        assertEquals(0, findInsertIndex(3, starts))
        assertEquals(1, findInsertIndex(5, starts))
        assertEquals(0, findInsertIndex(4, ItemVector(arrayOf(), 0)))
        val four = ItemVector(arrayOf(IntervalItem(0), IntervalItem(5), IntervalItem(10), IntervalItem(15)), 4)
        assertEquals(2, findInsertIndex(12, four))
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun compareNullable() {
        fun c(a: Any?, b: Any?) = compareNullable(a as Comparable<Any>?, b as Comparable<Any>?)
        // Null sorts before any value and two nulls are equal. Non-null values use their own
        // compareTo, so only the sign is checked for a against b.
        assertEquals(0, c(null, null))
        assertEquals(-1, c(null, "a"))
        assertEquals(1, c("a", null))
        assertTrue(c("a", "b") < 0)
    }

    @Test
    fun watchdogQueue() {
        val head = WatchdogTimeout()
        // A deadline already passed makes due expired, while later's deadline lies 60 s ahead.
        val due = WatchdogTimeout().apply { deadline = System.nanoTime() - 1 }
        val later = WatchdogTimeout().apply { deadline = System.nanoTime() + 60_000_000_000L }
        // head anchors the list: the queued items start at head.next, which is what the assertions
        // inspect.
        head.next = due
        due.next = later
        WatchdogTimeout.head = head
        // The lock is held around both calls. It is released, and the static head cleared, in
        // finally, so a failing assertion leaves no queue behind for other tests.
        WatchdogTimeout.lock.lock()
        try {
            // Taking an expired item unlinks it: head.next moves on to later and due.next is
            // cleared.
            assertSame(due, takeExpiredItem())
            assertSame(later, head.next)
            assertNull(due.next)
            // Not due yet: waits (here for a short remaining time) and returns null, leaving the queue.
            later.deadline = System.nanoTime() + 5_000_000L
            assertNull(takeExpiredItem())
            assertSame(later, head.next)
        } finally {
            WatchdogTimeout.lock.unlock()
            WatchdogTimeout.head = null
        }
    }

    @Test
    @Suppress("UNCHECKED_CAST")
    fun firstMatchingAndEnsureDispatched() = runBlocking {
        val greaterThanOne: suspend (Any?) -> Boolean = { (it as Int) > 1 }
        // A one-argument suspend lambda is a Function2 at run time, its second argument being the
        // Continuation, so the predicates are cast to that raw type.
        assertEquals(2, firstMatching(flowOf(1, 2, 3), greaterThanOne as Function2<*, *, *>))
        val none: suspend (Any?) -> Boolean = { false }
        // The try yields null when firstMatching returns normally, so the !! below fails the test
        // if nothing was thrown.
        val e = try {
            firstMatching(flowOf(1, 2), none as Function2<*, *, *>); null
        } catch (e: NoSuchElementException) {
            e
        }
        assertEquals("Expected at least one element matching the predicate", e!!.message)

        val state = MutableStateFlow<Any?>(1)
        // A StateFlow is returned as it is, without wrapping.
        assertSame(state, ensureDispatched(state))
        // Any other flow is wrapped once, and wrapping the wrapper returns it unchanged. The
        // wrapper drops only repeats of the value just before, so 1, 1, 2, 2, 1 becomes 1, 2, 1.
        val distinct = ensureDispatched(flowOf(1, 1, 2, 2, 1))
        assertTrue(distinct is DistinctStream)
        assertSame(distinct, ensureDispatched(distinct))
        assertEquals(listOf(1, 2, 1), distinct.toList())
    }

    @Test
    fun contextElementOps() {
        val name = CoroutineName("a")
        // Adding the empty context returns the element itself, not a new combined context.
        assertSame(name, plusContext(name, EmptyCoroutineContext))
        val both = plusContext(name, Dispatchers.IO)
        // Elements with different keys are both kept, each found under its own key.
        assertSame(name, both[CoroutineName])
        assertSame(Dispatchers.IO, both[kotlin.coroutines.ContinuationInterceptor])
        // The context's element wins over the one added to it under the same key.
        assertEquals("b", plusContext(name, CoroutineName("b"))[CoroutineName]!!.name)

        // Removing the element's own key leaves the empty context, and removing any other key
        // returns the element unchanged. getIfKeyMatches likewise answers with the element or
        // null.
        assertSame(EmptyCoroutineContext, name removeElement CoroutineName)
        assertSame(name, name removeElement CoroutineExceptionHandler)
        assertSame(name, name.getIfKeyMatches(CoroutineName))
        assertNull(name.getIfKeyMatches(CoroutineExceptionHandler))
    }

    /**
     * Sets the task's state directly, so resumeWithValue can be tried with a plain value or with a
     * Throwable.
     */
    private class Task(state: Any?) : CancellableTask() {
        init {
            this.state = state
        }
    }

    /**
     * Hands every resumption to onResume, so a test can record the result or read thread-local
     * values while the resume runs.
     */
    private class Recorder(override val context: CoroutineContext, val onResume: (Result<Any?>) -> Unit) : Continuation<Any?> {
        override fun resumeWith(result: Result<Any?>) = onResume(result)
    }

    @Test
    fun resumeWithValue() {
        val results = ArrayList<Result<Any?>>()
        resumeWithValue(Task("v"), Recorder(EmptyCoroutineContext) { results.add(it) }, false)
        val boom = IllegalStateException("boom")
        // A Throwable held as state is delivered as a failure carrying that same exception, not as
        // a value.
        resumeWithValue(Task(boom), Recorder(EmptyCoroutineContext) { results.add(it) }, false)
        assertEquals("v", results[0].getOrNull())
        assertSame(boom, results[1].exceptionOrNull())

        // Undispatched: the continuation's thread context is installed for the call, and restored after it, also on throw.
        val local = ThreadLocal<String>().apply { set("outer") }
        val element = local.asContextElement("inner")
        val seen = ArrayList<String?>()
        resumeWithValue(Task(1), DispatchedResumable(Recorder(element) { seen.add(local.get()) }, element), true)
        assertEquals(listOf("inner"), seen)
        assertEquals("outer", local.get())
        val thrower = DispatchedResumable(Recorder(element) { seen.add(local.get()); throw boom }, element)
        // The exception thrown inside the continuation passes out of resumeWithValue unchanged.
        assertSame(boom, assertThrows(IllegalStateException::class.java) { resumeWithValue(Task(2), thrower, true) })
        assertEquals(listOf("inner", "inner"), seen)
        assertEquals("outer", local.get())
    }


    @Test
    @Suppress("UNCHECKED_CAST")
    fun suspendBlockIds() = runBlocking {
        // seen collects, in order, the flow's values, the scope passed to id 18 and the velocities
        // from id 20, which is why the later check reads indexes 3 and 4.
        val seen = ArrayList<Any?>()
        // 0: collects the captured flow into the captured collector.
        assertEquals(Unit, runBlock(SuspendBlock(flowOf(1, 2), FlowCollector<Any?> { seen.add(it) }, null, 0), null))
        // 18: runs the captured block on the receiver, across a suspension, and ends in unit.
        val onScope: suspend (Any?) -> Any? = { delay(1); seen.add(it); "dropped" }
        // The block's own result, dropped, is discarded, and runBlock returns Unit.
        assertEquals(Unit, runBlock(SuspendBlock(null, onScope, null, 18), this))
        assertEquals(listOf<Any?>(1, 2, this), seen)
        // 20: the packed offset is negated when its flag is set.
        fun pack(x: Float, y: Float) = (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xFFFF_FFFFL)
        // Records the velocity it is given and returns at once, so only the sign handling of id 20
        // is observed.
        val scroll = object : ScrollableNode.Scroll {
            override fun onScrollStopped(velocity: Long, isMouseWheel: Boolean, completion: Continuation<Any?>): Any? = Unit.also { seen.add(velocity) }
        }
        runBlock(SuspendBlock(ix(pack(3f, -4f), true), ScrollableNode(scroll), null, 20), null)
        runBlock(SuspendBlock(ix(pack(3f, -4f), false), ScrollableNode(scroll), null, 20), null)
        // With the flag set, both components are negated (3, −4 becomes −3, 4). Without it, the
        // packed value passes through unchanged.
        assertEquals(listOf<Any?>(pack(-3f, 4f), pack(3f, -4f)), seen.subList(3, 5))
        // A failure in the block reaches the caller; resuming a block that never started is refused.
        val failing: suspend (Any?) -> Any? = { delay(1); throw IOException("lost") }
        assertEquals("lost", try { runBlock(SuspendBlock(null, failing, null, 18), this); null } catch (e: IOException) { e.message })
        val block = SuspendBlock(null, null, null, 18).apply { state = 7 }
        assertEquals("call to 'resume' before 'invoke' with coroutine",
            assertThrows(IllegalStateException::class.java) { block.invokeSuspend(Unit) }.message)
    }

    /**
     * Writes an HTTP/2 frame header: a 24-bit length written as one byte and then its low 16 bits,
     * then type, flags and a 32-bit stream id. The payload follows.
     */
    private fun frame(sink: Buffer, length: Int, type: Int, flags: Int, streamId: Int, payload: String) {
        sink.writeByte(length ushr 16).writeShort(length).writeByte(type).writeByte(flags).writeInt(streamId).writeUtf8(payload)
    }

    /**
     * Starts the reader as if in mid-frame on stream 3, with 2 payload bytes left and 1 padding
     * byte to skip after them.
     */
    private fun continuation(source: Buffer): Http2ContinuationReader =
        Http2ContinuationReader(source).apply { streamId = 3; remaining = 2; padding = 1 }

    @Test
    fun http2ContinuationReaderJoinsFrames() {
        // The source holds the rest of the current frame, ab and its padding byte, and then two
        // CONTINUATION frames (type 9) for stream 3. The second frame is flagged END_HEADERS (4),
        // and bytes of a later frame follow.
        val source = Buffer().writeUtf8("ab").writeByte(0)
        frame(source, 2, 9, 0, 3, "cd")
        frame(source, 1, 9, 4, 3, "e")
        source.writeUtf8("next")
        val reader = continuation(source)
        val out = Buffer()
        // Reading gives −1 once the END_HEADERS frame is drained, so next stays unread in the
        // source.
        while (reader.read(out, 8192) != -1L) {
        }
        assertEquals("abcde", out.readUtf8())
        assertEquals("next", source.readUtf8())

        val changed = Buffer().writeUtf8("ab").writeByte(0)
        frame(changed, 2, 9, 4, 5, "cd")
        // The first read returns the 2 bytes left. Only the second read reaches the next header,
        // where it finds stream 5 instead of 3.
        val e = assertThrows(IOException::class.java) { continuation(changed).apply { read(Buffer(), 10); read(Buffer(), 10) } }
        assertEquals("TYPE_CONTINUATION streamId changed", e.message)

        val wrongType = Buffer().writeUtf8("ab").writeByte(0)
        // Type 1 is HEADERS, not CONTINUATION, so the header is refused.
        frame(wrongType, 2, 1, 4, 3, "cd")
        assertEquals("1 != TYPE_CONTINUATION",
            assertThrows(IOException::class.java) { continuation(wrongType).apply { read(Buffer(), 10); read(Buffer(), 10) } }.message)
    }

    @Test
    fun packedFieldsAndSelectors() {
        // The expected value fits 15-bit fields from the low end: 1 + 2 × 32768 = 65537, with the
        // sign bit set as well.
        val packed = RelayNotificationHelper.packCoordinates(1, 2, 0, 0)
        assertEquals(65537L or Long.MIN_VALUE, packed)
        assertEquals(2, RelayNotificationHelper.extractField(1, packed))
        // Each input is masked to 15 bits: 32773 keeps 5, both −1 and 32767 give 32767, and 7
        // stays 7.
        val masked = RelayNotificationHelper.packCoordinates(32768 + 5, -1, 7, 32767)
        assertEquals(listOf(5, 32767, 7, 32767), (0..3).map { RelayNotificationHelper.extractField(it, masked) })

        val helper = RelayNotificationHelper(0)
        val (initial, target, fallback) = listOf(VectorValue(), VectorValue(), VectorValue())
        // With −1 as the first argument, selectDefault gives the fallback and selectByThreshold
        // gives the initial value. With 0, selectByThreshold gives the target.
        assertSame(fallback, helper.selectDefault(-1, initial, target, fallback))
        assertSame(initial, helper.selectByThreshold(-1, initial, target, fallback))
        assertSame(target, helper.selectByThreshold(0, initial, target, fallback))
        // The int given to the constructor picks the text that toString returns.
        assertEquals("SharingStarted.Eagerly", RelayNotificationHelper(5).toString())
        assertEquals("ReusedSlotId", RelayNotificationHelper(7).toString())
    }

    @Test
    fun equalityAndFixedTables() {
        val text = RichText("secret")
        // Anonymous OffsetTranslator objects have no equals of their own, so equality of the
        // mapping rests on identity: the same object matches, and a new one does not.
        val mapping = object : OffsetTranslator {}
        val a = TransformedText(text, mapping)
        assertEquals(a, TransformedText(text, mapping))
        assertEquals(a.hashCode(), TransformedText(text, mapping).hashCode())
        assertFalse(a == TransformedText(text, object : OffsetTranslator {}))
        assertFalse(a == TransformedText(RichText("other"), mapping))
        assertTrue(a.toString().startsWith("TransformedText(text=secret, offsetMapping="))

        // The three cases below each change one field, so equality covers the flag, the float and
        // the long. The two long values differ only in bit 32.
        val ripple = RippleConfig(true, 4f, 0xFF00L shl 32)
        assertEquals(ripple, RippleConfig(true, 4f, 0xFF00L shl 32))
        assertEquals(ripple.hashCode(), RippleConfig(true, 4f, 0xFF00L shl 32).hashCode())
        assertFalse(ripple == RippleConfig(false, 4f, 0xFF00L shl 32))
        assertFalse(ripple == RippleConfig(true, 5f, 0xFF00L shl 32))
        assertFalse(ripple == RippleConfig(true, 4f, 0xFF01L shl 32))

        assertEquals(64, Base64Alphabets.alphabet.size)
        // Index 63 is /, so the table is the standard alphabet rather than the URL-safe one, which
        // uses _ there.
        assertEquals(listOf('A', 'a', '/'), listOf(0, 26, 63).map { Base64Alphabets.alphabet[it].toInt().toChar() })
        // single() throws unless the list has exactly one element, so this also checks that only
        // one service is registered.
        assertEquals("AndroidExceptionPreHandler", ServiceRegistry.services.single()!!.javaClass.simpleName)
        assertTrue(ServiceRegistry.services.single() is CoroutineExceptionHandler)

        // Only count and iterator are overridden, so size and contains answer from them.
        val set = object : AbstractCountedSet() {
            override fun count() = 2
            override fun iterator(): MutableIterator<Any?> = mutableListOf<Any?>("x", "y").iterator()
        }
        assertEquals(2, set.size)
        assertTrue(set.contains("y"))
    }
}
