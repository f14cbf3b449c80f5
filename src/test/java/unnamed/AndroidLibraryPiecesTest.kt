/*
 * Unit tests, run under Robolectric with a plain Application, that call library functions directly
 * with hand-built inputs and check their results. Semantics nodes are built from a property map,
 * and ellipsis offsets come from a one-line Layout subclass with fixed answers. Placeholder spans
 * are measured against Paints with fixed font metrics, the text codec writes to and reads from a
 * real Parcel, and pointer events are built from obtained MotionEvents. The blur test resets the
 * SharedState cache first, so it does not depend on test order. The dispose test logs the cleanup
 * actions of each DispatchTask kind and checks their order.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Parcel
import android.text.Layout
import android.text.PrecomputedText
import android.text.TextPaint
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import com.lanvivex.rivet.android.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// The library pieces that need Android classes (resources, Layout, Paint, Parcel, MotionEvent, Canvas).
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AndroidLibraryPiecesTest {
    /**
     * Status strings are resolved against these resources.
     */
    private val res get() = RuntimeEnvironment.getApplication().resources

    /**
     * Each pair becomes a semantics property; merges sets mergesDescendants.
     */
    private fun node(vararg props: Pair<String, Any?>, merges: Boolean = false) =
        SemNode(null, false, null, SemConfig().apply { this.props.putAll(props); mergesDescendants = merges })

    @Test
    fun statusText() {
        // The local names treat role 2 as a switch and role 4 as a tab.
        val switch = SemProps.role to RoleValue(2)
        val tab = SemProps.role to RoleValue(4)
        // A state description takes precedence over the toggle state.
        assertEquals("busy", node(SemProps.stateDescription to "busy", SemProps.toggleState to ToggleState.On, switch).getStatusText(res))
        // On a switch, the toggle state outranks selected.
        assertEquals("On", node(SemProps.toggleState to ToggleState.On, switch, SemProps.selected to true).getStatusText(res))
        assertEquals("Off", node(SemProps.toggleState to ToggleState.Off, switch).getStatusText(res))
        // A toggled tab reports no status text.
        assertNull(node(SemProps.toggleState to ToggleState.On, tab).getStatusText(res))
        assertEquals("Partially checked", node(SemProps.toggleState to ToggleState.Indeterminate).getStatusText(res))
        assertEquals("Selected", node(SemProps.selected to true).getStatusText(res))
        // On a switch, selected=false reads "Not selected".
        assertEquals("Not selected", node(SemProps.selected to false, switch).getStatusText(res))
        assertNull(node(SemProps.selected to true, tab).getStatusText(res))
        // A default range reports 0 percent.
        assertEquals("0 percent.", node(SemProps.progressRange to ProgressRange()).getStatusText(res))
        // Progress is computed within the range: (3 − 2) / (6 − 2) = 0.25, which reads "25
        // percent.".
        assertEquals("25 percent.", node(SemProps.progressRange to ProgressRange(3f, 2f..6f)).getStatusText(res))
        assertEquals("In progress", node(SemProps.progressRange to ProgressRange.INDETERMINATE).getStatusText(res))
        // An editable node replaces any earlier text: "Empty" only with no description, no text and empty input.
        assertEquals("Empty", node(SemProps.editableText to RichText(""), SemProps.selected to true).getStatusText(res))
        // Non-empty input gives no status text, since "Empty" no longer applies.
        assertNull(node(SemProps.editableText to RichText("x")).getStatusText(res))
        // Any plain text also suppresses "Empty".
        assertNull(node(SemProps.editableText to RichText(""), SemProps.text to listOf(RichText("t"))).getStatusText(res))
    }

    @Test
    fun semanticsNodeRules() {
        val first = RichText("first")
        val edit = RichText("edit")
        // Editable text outranks the text list as the primary item.
        assertSame(edit, node(SemProps.editableText to edit, SemProps.text to listOf(first)).getPrimaryItem())
        // Without editable text, the first entry of the list is used.
        assertSame(first, node(SemProps.text to listOf(first, RichText("b"))).getPrimaryItem())
        // An empty list gives no primary item.
        assertNull(node(SemProps.text to emptyList<RichText>()).getPrimaryItem())

        // Selected counts as selection state even when false.
        assertTrue(node(SemProps.selected to false).hasSelectionState())
        // On a tab, selected alone is no selection state, but a toggle state is.
        assertFalse(node(SemProps.selected to true, SemProps.role to RoleValue(4)).hasSelectionState())
        assertTrue(node(SemProps.toggleState to ToggleState.Off, SemProps.role to RoleValue(4)).hasSelectionState())
        assertFalse(node().hasSelectionState())

        // A node with no properties has nothing to show.
        assertFalse(node().shouldShowStatus(res))
        assertTrue(node(SemProps.contentDescription to listOf("d")).shouldShowStatus(res))
        assertTrue(node(SemProps.text to listOf(first)).shouldShowStatus(res))
        assertTrue(node(SemProps.selected to true).shouldShowStatus(res))
        // Merging descendants alone is enough to show status.
        assertTrue(node(merges = true).shouldShowStatus(res))
        // invisibleToUser outranks both text and merging.
        assertFalse(node(SemProps.invisibleToUser to Unit, SemProps.text to listOf(first), merges = true).shouldShowStatus(res))

        // A node is downloadable unless it is marked disabled.
        assertTrue(node().isDownloadable())
        assertFalse(node(SemProps.disabled to Unit).isDownloadable())
    }

    // One ellipsized line: lineLeft/lineRight as given, the ellipsis starting at x = 50, "…" 10 wide.
    private class OneLine(align: Alignment, private val dir: Int, private val left: Float, private val right: Float, private val count: Int = 1) :
        Layout("text", TextPaint(), 100, align, 1f, 0f) {
        override fun getLineCount() = 1
        override fun getLineTop(line: Int) = 0
        override fun getLineDescent(line: Int) = 0
        override fun getLineStart(line: Int) = 0
        override fun getParagraphDirection(line: Int) = dir
        override fun getLineContainsTab(line: Int) = false
        override fun getLineDirections(line: Int): Directions? = null
        override fun getTopPadding() = 0
        override fun getBottomPadding() = 0
        /**
         * The ellipsis starts at character 2. A count of 0 means the line is not ellipsized.
         */
        override fun getEllipsisStart(line: Int) = 2
        override fun getEllipsisCount(line: Int) = count
        override fun getLineLeft(line: Int) = left
        override fun getLineRight(line: Int) = right
        /**
         * Every offset maps to x = 50.
         */
        override fun getPrimaryHorizontal(offset: Int) = 50f
    }

    @Test
    fun ellipsisStartOffsets() {
        // Any text, the ellipsis included, measures 10 wide.
        val paint = object : Paint() {
            override fun measureText(text: String) = 10f
        }
        val normal = Layout.Alignment.ALIGN_NORMAL
        val center = Layout.Alignment.ALIGN_CENTER
        // A left-to-right line reaching 20 past the left edge gives 40 with normal alignment and
        // 30 when centred.
        assertEquals(40f, getEllipsisStartOffsetLtr(OneLine(normal, 1, -20f, 80f), 0, paint), 0f)
        assertEquals(30f, getEllipsisStartOffsetLtr(OneLine(center, 1, -20f, 80f), 0, paint), 0f)
        // A line exactly filling 0..100 needs no offset.
        assertEquals(0f, getEllipsisStartOffsetLtr(OneLine(normal, 1, 0f, 100f), 0, paint), 0f)
        // With no ellipsis, or with the other paragraph direction, the result is 0.
        assertEquals(0f, getEllipsisStartOffsetLtr(OneLine(normal, 1, -20f, 80f, count = 0), 0, paint), 0f)
        assertEquals(0f, getEllipsisStartOffsetLtr(OneLine(normal, -1, -20f, 80f), 0, paint), 0f)

        // Right to left mirrors this: a line reaching 20 past the right edge gives −40 or −30.
        assertEquals(-40f, getEllipsisStartOffsetRtl(OneLine(normal, -1, 20f, 120f), 0, paint), 0f)
        assertEquals(-30f, getEllipsisStartOffsetRtl(OneLine(center, -1, 20f, 120f), 0, paint), 0f)
        assertEquals(0f, getEllipsisStartOffsetRtl(OneLine(normal, -1, 0f, 100f), 0, paint), 0f)
        // A left-to-right paragraph gets 0 from the right-to-left variant.
        assertEquals(0f, getEllipsisStartOffsetRtl(OneLine(normal, 1, 20f, 120f), 0, paint), 0f)
    }

    @Test
    fun blurredBitmapAndReorderBarrier() {
        // Clearing the shared cache forces the first call to allocate, whatever an earlier test
        // left behind.
        SharedState.handleBitmap = null
        SharedState.handleScope = null
        val scope = HandleDrawContext(View(RuntimeEnvironment.getApplication()))
        // A radius of 3.2 yields an 8×8 bitmap.
        val image = drawBlurredBitmap(scope, 3.2f)
        assertEquals(8, image.bitmap.width)
        assertEquals(8, image.bitmap.height)
        // A smaller radius reuses the larger cached bitmap; a larger one needs a new bitmap.
        assertSame(image, drawBlurredBitmap(scope, 2f))
        val bigger = drawBlurredBitmap(scope, 5f)
        assertNotSame(image, bigger)
        // A radius of 5 yields a bitmap 10 wide.
        assertEquals(10, bigger.bitmap.width)
        // The shared scope's params are put back after drawing.
        val params = SharedState.handleScope!!.params
        assertNull(params.canvas)
        assertNull(params.density)
        assertEquals(0L, params.size)

        val calls = ArrayList<String>()
        val canvas = object : Canvas() {
            // Each override records its call, so the order of enableZ and disableZ can be checked.
            override fun enableZ() {
                calls.add("enableZ")
            }

            override fun disableZ() {
                calls.add("disableZ")
            }
        }
        // true enables Z reordering and false disables it, in call order.
        setReorderBarrier(canvas, true)
        setReorderBarrier(canvas, false)
        assertEquals(listOf("enableZ", "disableZ"), calls)
    }

    private class Metrics(private val ascent: Int, private val descent: Int) : Paint() {
        override fun getFontMetricsInt() = FontMetricsInt().also {
            // top lies 3 above the ascent, bottom 1 below the descent, and leading is fixed at 2.
            it.ascent = ascent; it.descent = descent; it.top = ascent - 3; it.bottom = descent + 1; it.leading = 2
        }
    }

    @Test
    fun placeholderSpanGetSize() {
        val span = PlaceholderSpan(10.2f, 20f)
        // Asking for the height before any measurement throws.
        assertEquals("PlaceholderSpan is not laid out yet.", assertThrows(IllegalStateException::class.java) { span.getHeight() }.message)
        val fm = Paint.FontMetricsInt()
        // A width of 10.2 reports a size of 11.
        assertEquals(11, span.getSize(Metrics(-15, 5), "x", 0, 1, fm))
        // The font's ascent of −15 is raised to −20 to fit the 20-tall placeholder. The descent of
        // 5 stays, and bottom is descent + 1 = 6.
        assertEquals(-20, fm.ascent)
        assertEquals(5, fm.descent)
        assertEquals(2, fm.leading)
        assertEquals(-20, fm.top)
        assertEquals(6, fm.bottom)
        // Measuring sets the height to the placeholder's 20.
        assertEquals(20, span.getHeight())

        val tall = Paint.FontMetricsInt()
        PlaceholderSpan(4f, 20f).getSize(Metrics(-30, 5), "x", 0, 1, tall)
        // A font already taller than the placeholder keeps its ascent of −30 and top of −33.
        assertEquals(-30, tall.ascent)
        assertEquals(-33, tall.top)
        // Null metrics are accepted, and the width of 4 is still returned.
        assertEquals(4, PlaceholderSpan(4f, 20f).getSize(Metrics(-10, 3), "x", 0, 1, null))
        // Metrics with an ascent equal to the descent, giving zero height, are rejected.
        assertThrows(IllegalArgumentException::class.java) { PlaceholderSpan(4f, 20f).getSize(Metrics(3, 3), "x", 0, 1, null) }
    }

    @Test
    fun parcelTextCodecRoundTrips() {
        val codec = ParcelTextCodec()
        val parcel = Parcel.obtain()
        // The codec reads and writes through whatever parcel is assigned to it.
        codec.parcel = parcel
        // The local names label these two units sp and em.
        val sp = LayoutHelpers.textUnit(14f, 0x1_0000_0000L)
        val em = LayoutHelpers.textUnit(1.5f, 0x2_0000_0000L)
        codec.writeTextUnit(sp)
        codec.writeTextUnit(em)
        codec.writeTextUnit(TextUnits.UNSPECIFIED)
        // The raw int written after the three units is read back in place, to show where the
        // unspecified unit ended.
        parcel.writeInt(7)
        parcel.writeLong(5L)
        // The plain 5 reads back unchanged, while 0x100 | 20 reads back with its low part one
        // higher, as 0x100 | 21.
        parcel.writeLong(0x100L or 20L)
        // The parcel is rewound to position 0 before reading.
        parcel.setDataPosition(0)
        assertEquals(sp, codec.readTextUnit())
        assertEquals(em, codec.readTextUnit())
        assertEquals(TextUnits.UNSPECIFIED, codec.readTextUnit())
        // An unspecified unit is written without its float.
        assertEquals(7, parcel.readInt())
        assertEquals(5L, codec.readPackedLong())
        assertEquals(0x100L or 21L, codec.readPackedLong())
        parcel.recycle()
    }

    @Test
    fun pointerInputEventTypes() {
        fun typeOf(action: Int): Int {
            // The last argument of obtain is the meta state, here 0. The event is then wrapped
            // twice in InternalPointerEvent.
            val event = MotionEvent.obtain(0L, 0L, action, 1f, 1f, 0)
            return PointerInputEvent(emptyList<Any>(), InternalPointerEvent(InternalPointerEvent(event))).eventType
        }
        // Down and pointer-down map to 1, up and pointer-up to 2, move and hover-move to 3, hover
        // enter to 4, hover exit to 5, scroll to 6 and cancel to 0.
        assertEquals(listOf(1, 1, 2, 2, 3, 3, 4, 5, 6, 0),
            listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_HOVER_MOVE, MotionEvent.ACTION_HOVER_ENTER, MotionEvent.ACTION_HOVER_EXIT,
                MotionEvent.ACTION_SCROLL, MotionEvent.ACTION_CANCEL).map { typeOf(it) })
        val withMeta = PointerInputEvent(emptyList<Any>(),
            InternalPointerEvent(InternalPointerEvent(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 1f, 1f, 1))))
        // The meta state comes from the MotionEvent, here 1.
        assertEquals(1, withMeta.metaState)

        // Without a MotionEvent the first pointer that went up or down decides; a move is the default.
        val up = PointerChange(false, true)
        val down = PointerChange(true, false)
        val held = PointerChange(true, true)
        // Held pointers are skipped. The first pointer that changed, here one going up, gives 2.
        assertEquals(2, PointerInputEvent(listOf(held, up, down), null).eventType)
        assertEquals(1, PointerInputEvent(listOf(down, up), null).eventType)
        // With only held pointers the type is move, 3, and with no MotionEvent the meta state is
        // 0.
        assertEquals(3, PointerInputEvent(listOf(held), null).eventType)
        assertEquals(0, PointerInputEvent(listOf(held), null).metaState)
    }

    @Test
    fun precomputedTextMatcher() {
        val matcher = PrecomputedTextMatcher(0)
        // Plain strings and null are rejected; only a PrecomputedText is handled.
        assertFalse(matcher.canHandle("plain"))
        assertFalse(matcher.canHandle(null))
        // RelayNotificationHelper rejects plain strings too.
        assertFalse(RelayNotificationHelper(0).canHandle("plain"))
        val params = PrecomputedText.Params.Builder(TextPaint()).build()
        assertTrue(matcher.canHandle(PrecomputedText.create("text", params)))
    }

    @Test
    fun dispatchTaskDisposeKinds() {
        // The activity is built but not created, which is enough for the registry.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val registry = ResultRegistry(activity)
        val holder = RecordHolder().apply { launcher = registry.register("k", Marker(11), { it }) }
        registry.register("busy", Marker(11), { it })
        // Marking "busy" as launched lets the later dispose show that a launch in progress keeps
        // its request code.
        registry.launchedKeys.add("busy")
        registry.parsedPendingResults["k"] = "parsed"
        registry.pendingResults.putInt("k", 1)
        // Kind 0 unregisters the holder's launcher key. Its request code in both directions, its
        // callback and both pending-result maps are all cleared.
        DispatchTask(0, holder).dispose()
        assertFalse(registry.keyToRequestCode.containsKey("k") || registry.requestCodeToKey.containsValue("k"))
        assertFalse(registry.keyToCallback.containsKey("k") || registry.parsedPendingResults.containsKey("k") || registry.pendingResults.containsKey("k"))
        // A key still being launched keeps its request code.
        DispatchTask(0, RecordHolder().apply { launcher = RegisteredLauncher(registry, "busy", Marker(11)) }).dispose()
        assertTrue(registry.keyToRequestCode.containsKey("busy"))
        // Even while it is being launched, the callback is removed.
        assertFalse(registry.keyToCallback.containsKey("busy"))
        // A holder with no launcher throws instead of doing nothing.
        assertEquals("Launcher has not been initialized",
            assertThrows(IllegalStateException::class.java) { DispatchTask(0, RecordHolder()).dispose() }.message)

        // The log records cleanup actions across kinds, so the final list checks both what ran and
        // the order.
        val log = ArrayList<String>()
        DispatchTask(1, OnDisposeHolder { log.add("onDispose") }).dispose()
        val layout = DialogLayout(activity).apply { composition = CompositionHandle { log.add("dialog composition") } }
        DispatchTask(2, DialogWrapper(activity, layout)).dispose()
        // Kind 2 disposes the dialog layout's composition and then drops it.
        assertNull(layout.composition)
        val popup = PopupLayout(activity, View(activity)).apply {
            composition = CompositionHandle { log.add("popup composition") }
            setTag(R.id.view_tree_lifecycle_owner, "owner")
        }
        // Adding the popup to its window manager gives it a parent, so disposal must also detach
        // it.
        popup.windowManager.addView(popup, WindowManager.LayoutParams())
        DispatchTask(3, popup).dispose()
        // The elvis chain is null only when the composition, the lifecycle owner tag and the
        // parent are all cleared.
        assertNull(popup.composition ?: popup.getTag(R.id.view_tree_lifecycle_owner) ?: popup.parent)
        val selection = SelectionManager().apply { pendingAction = ActionHandle { log.add("cancel action") } }
        DispatchTask(4, ComposeOwnerView(selection)).dispose()
        // Kind 4 cancels the pending selection action and clears it.
        assertNull(selection.pendingAction)
        val tracker = CallTracker()
        // The first call clears tracker.calls, yet "call 2" is still logged, so disposal runs
        // every call gathered before the clear.
        tracker.calls.add(PendingCall { log.add("call 1"); tracker.calls.clear() })
        tracker.calls.add(PendingCall { log.add("call 2") })
        DispatchTask(5, tracker).dispose()
        DispatchTask(6, ResourceState(StateCell(ClosableResource { log.add("close") }))).dispose()
        // An empty resource cell disposes without error and logs nothing.
        DispatchTask(6, ResourceState(StateCell(null))).dispose()
        DispatchTask(7, ListenerRegistration { log.add("unregister") }).dispose()
        // Kind 7 unregisters and kind 11 releases.
        DispatchTask(11, Releasable { log.add("release") }).dispose()
        assertEquals(listOf("onDispose", "dialog composition", "popup composition", "cancel action", "call 1", "call 2", "close", "unregister", "release"), log)

        val observer = ObserverHolder(Any())
        DispatchTask(8, observer).dispose()
        // Kind 8 drops the observer.
        assertNull(observer.observer)
        val token = ActiveToken()
        val tokenHolder = ActiveTokenHolder(token)
        DispatchTask(9, tokenHolder).dispose()
        // Kind 9 deactivates the token and drops it. A holder without a token is also accepted.
        assertFalse(token.active)
        assertNull(tokenHolder.token)
        DispatchTask(9, ActiveTokenHolder(null)).dispose()
        val flag = DisposableFlag()
        DispatchTask(10, flag).dispose()
        // Kind 10 marks the flag as disposed.
        assertTrue(flag.disposed)
    }
}
