/*
 * Collects top-level helpers for accessibility status text, coroutine plumbing, modifier builders,
 * a home screen, text selection handles, range and ellipsis geometry, and display formatting. The
 * semantics helpers build on each other: shouldShowStatus calls getPrimaryItem, getStatusText and
 * hasSelectionState on the same node's unmerged config. The composable functions share one
 * pattern. Each starts a restart group, folds parameter comparisons into a dirty bitmask, may skip
 * its body when nothing changed, and registers a restart block at the end. Top-level mutable state
 * is shared across calls: setReorderBarrier resolves the reflected barrier methods at most once,
 * and drawBlurredBitmap reuses one scratch bitmap, canvas and draw scope held in SharedState.
 */
@file:JvmName("StatusHelpers")

package unnamed

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.text.Layout
import com.lanvivex.rivet.android.R
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.text.DateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow

/**
 * Filled by setReorderBarrier below API 29. Stays null when lookup fails, and the barrier call
 * then does nothing.
 */
var reorderBarrierMethod: Method? = null
var inorderBarrierMethod: Method? = null
/**
 * Set after the first lookup attempt whether it succeeded or not, so reflection runs at most once
 * per process.
 */
var barrierMethodsResolved: Boolean = false
var cachedImage: VectorImage? = null
val firstLock = Any()
val secondLock = Any()

/**
 * Builds the spoken state of a node from its unmerged config, with earlier sources winning. The
 * order is an explicit state description, then toggle state, then selection, then progress, and
 * each fills result only while it is still null. Editable text is handled last and overrides all
 * of them.
 */
fun SemNode.getStatusText(resources: Resources): String? {
    val cv = this.unmergedConfig
    val cv2 = this.unmergedConfig
    var result: Any? = cv.props.get(SemProps.stateDescription)

    val props = cv2.props
    val toggleState = props.get(SemProps.toggleState) as ToggleState?
    val toggleMode = props.get(SemProps.role) as RoleValue?

    if (toggleState != null) {
        when (toggleState.ordinal) {
            // On and off strings are supplied only when the role value is 2. For any other role,
            // or no role, ordinals 0 and 1 leave result unchanged. The indeterminate string at
            // ordinal 2 applies regardless of role.
            0 -> if (toggleMode != null && toggleMode.value == 2 && result == null) {
                result = resources.getString(R.string.state_on)
            }
            1 -> if (toggleMode != null && toggleMode.value == 2 && result == null) {
                result = resources.getString(R.string.state_off)
            }
            2 -> if (result == null) {
                result = resources.getString(R.string.indeterminate)
            }
            else -> {
                throw NoWhenBranchMatchedException()
            }
        }
    }

    val checked = props.get(SemProps.selected) as Boolean?
    if (checked != null) {
        // A role value of 4 suppresses the selected and not selected text; any other role, or
        // none, allows it.
        if ((toggleMode == null || toggleMode.value != 4) && result == null) {
            result = if (checked) {
                resources.getString(R.string.selected)
            } else {
                resources.getString(R.string.not_selected)
            }
        }
    }

    val progressRange = props.get(SemProps.progressRange) as ProgressRange?
    if (progressRange != null) {
        if (progressRange != ProgressRange.INDETERMINATE) {
            if (result == null) {
                // Only exactly 0 or the whole range reads 0 or 100; anything between rounds into 1..99.
                val span = progressRange.range.endInclusive - progressRange.range.start
                val progress = (if (span == 0f) 0f else (progressRange.current - progressRange.range.start) / span).coerceIn(0f, 1f)
                // Worked example: range 0..200 with current 1 gives 0.005, which rounds to 1
                // rather than 0. Current 199 gives 0.995, which rounds to 100 and is clamped to
                // 99. A zero span or a current below the start yields 0, and a current above the
                // end yields 100.
                val percent = if (progress == 0f) 0 else if (progress == 1f) 100 else (progress * 100).roundToInt().coerceIn(1, 99)
                result = resources.getString(R.string.template_percent, percent)
            }
        } else if (result == null) {
            // Indeterminate progress has no percentage, so the generic in-progress string is used.
            result = resources.getString(R.string.in_progress)
        }
    }

    if (props.contains(SemProps.editableText)) {
        // The emptiness checks read config() of a second node built over the same outer node,
        // layout node and unmerged config, not the raw props used above.
        val configured = SemNode(this.outerNode, true, this.layoutNode, cv2).config().props
        var emptyText: String? = null
        val descriptions = configured.get(SemProps.contentDescription) as Collection<*>?
        if (descriptions == null || descriptions.isEmpty()) {
            val texts = configured.get(SemProps.text) as Collection<*>?
            if (texts == null || texts.isEmpty()) {
                val editable = configured.get(SemProps.editableText) as CharSequence?
                if (editable == null || editable.length == 0) {
                    emptyText = resources.getString(R.string.state_empty)
                }
            }
        }
        // Assigned unconditionally. For a node with editable text, the result is the empty-state
        // string when description, text and editable text are all missing or empty, and null
        // otherwise. Any value chosen above is discarded.
        result = emptyText
    }

    // Every branch stores either a resource string or the stateDescription property, so this cast
    // expects that property to hold a String.
    return result as String?
}

/**
 * Prefers the editable text. Falls back to the first entry of the text list, and returns null when
 * both are absent or the list is empty.
 */
fun SemNode.getPrimaryItem(): RichText? {
    val cv = this.unmergedConfig
    val editable = cv.props.get(SemProps.editableText) as RichText?
    val texts = this.unmergedConfig.props.get(SemProps.text) as List<*>?
    var firstText: RichText? = null
    if (texts != null) {
        firstText = texts.firstOrNull() as RichText?
    }
    if (editable == null) {
        return firstText
    }
    return editable
}

fun nestedScrollWith(connection: ScrollConnection, dispatcher: ScrollDispatcher): Modifier {
    return ScrollNestingElement(connection, dispatcher)
}

/**
 * Maps the phase by ordinal, so reordering the UsbPhase constants changes which hint is shown.
 */
fun getUsbConnectionHint(mode: UsbPhase, model: String?): String? {
    return when (mode.ordinal) {
        0 -> "Connect your phone to your PC with a USB data cable."
        1 -> "Cable in charging mode. Pull down the notification shade, tap the USB notification and choose File transfer."
        2 -> "USB file transfer on. Waiting for RIVET on your PC\u2026"
        3 -> "Confirm the pairing code on both screens."
        // A null model falls back to the generic "your PC" wording.
        4 -> "Connected to " + (model ?: "your PC") + " over USB."
        else -> throw NoWhenBranchMatchedException()
    }
}

/**
 * Acts as minusKey for a single element: a matching key gives an empty context, and any other key
 * returns the element unchanged.
 */
infix fun CoroutineContext.Element.removeElement(value: CoroutineContext.Key<*>): CoroutineContext {
    return if (this.key == value) EmptyCoroutineContext else this
}

fun Modifier.withPositionCallback(callback: Function1<*, *>): Modifier {
    return this.then(PositionCallbackElement(callback))
}

/**
 * A non-positive total returns 0 instead of dividing by zero or a negative. Otherwise the ratio is
 * clamped, so done 150 of total 100 gives 1.0 and a negative done gives 0.0.
 */
fun progressFraction(done: Long, total: Long): Float {
    if (total <= 0L) {
        return 0.0f
    }
    return (done.toFloat() / total).coerceIn(0.0f, 1.0f)
}

/**
 * Folds context onto element with plus, which replaces entries sharing a key. When both hold an
 * element with the same key, the one from context wins. An empty context short-circuits to the
 * element itself.
 */
fun plusContext(element: CoroutineContext.Element, context: CoroutineContext): CoroutineContext {
    if (context === EmptyCoroutineContext) {
        return element
    }
    return context.fold<CoroutineContext>(element) { acc, e -> acc + e }
}

/**
 * Falls back to the key's default holder when the map has no entry, and either holder reads its
 * value against this same map.
 */
fun LocalsMap.getStateValue(key: LocalKey): Any? {
    val holder = this.get(key)
    return (holder ?: key.defaultHolder() as LocalHolder).let { (it as LocalHolder).readValue(this) }
}

/**
 * Returns a saveable scroll position starting at 0. The factory lambda is kept in the slot table
 * and rebuilt only when the slot is empty or the change check reports a change.
 */
fun ComposeSession.rememberScope(): ScrollPosition {
    val inputs = arrayOfNulls<Any>(0)
    val changed = this.changedInt(0)
    var factory = this.rememberedValue()
    if (changed || factory === ComposeSlots.EMPTY) {
        factory = { ScrollPosition(0) }
        this.updateRememberedValue(factory)
    }
    return SaveableOps.rememberSaved(inputs, ScrollPosition.SAVER, factory as Function0<*>, this, 0) as ScrollPosition
}

/**
 * Converts the task's current state into a Result once, then resumes the continuation. It resumes
 * directly, or, when undispatched, on the current thread with the continuation context's thread
 * elements installed.
 */
fun resumeWithValue(task: CancellableTask, delegate: Continuation<Any?>, undispatched: Boolean) {
    val state = CancellableTask.STATE.get(task)
    val exception = task.exceptionalResult(state)
    val results: Result<Any?> = if (exception != null) {
        Result.failure(exception)
    } else {
        Result.success(task.successfulResult(state))
    }

    if (undispatched) {
        val dispatched = delegate as DispatchedResumable
        val continuation = dispatched.continuation
        val countOrElement = dispatched.countOrElement

        val context = continuation.context
        // Installs thread elements for the continuation's context and returns the previous value
        // needed to restore them. NO_THREAD_ELEMENTS means nothing was installed, so no
        // undispatched completion is tracked.
        val oldValue = ThreadContexts.updateThreadContext(context, countOrElement)
        val undispatchedTask = if (oldValue !== ThreadContexts.NO_THREAD_ELEMENTS) {
            ThreadContexts.updateUndispatchedCompletion(continuation, context, oldValue)
        } else {
            null
        }

        try {
            continuation.resumeWith(results)
        } catch (e: Throwable) {
            // On failure the previous thread context is restored before rethrowing, unless the
            // tracked completion's clearThreadContext returns false.
            if (undispatchedTask == null || undispatchedTask.clearThreadContext()) {
                ThreadContexts.restoreThreadContext(context, oldValue)
            }
            throw e
        }

        // When clearThreadContext returns false, restoring is left to the tracked completion, so
        // this path returns without touching the thread context.
        if (undispatchedTask != null && !undispatchedTask.clearThreadContext()) {
            return
        }
        ThreadContexts.restoreThreadContext(context, oldValue)
        return
    }
    delegate.resumeWith(results)
}

// Binary search of storeIndex + 1 among the first items.size keys; returns the insertion point when absent.
fun IndexedStore.binarySearchIndex(storeIndex: Int): Int {
    // Only the first items.size entries of keys are searched, so keys may be longer than items.
    // Example: keys 2, 4, 6 and storeIndex 2 search for 3. The loop ends with low 1 and encodes
    // -2, which inv() turns back into 1.
    val keys = this.keys
    val targetKey = storeIndex + 1
    var high = this.items.size - 1
    var low = 0
    var index: Int

    while (true) {
        if (low > high) {
            // Absent keys are encoded as -low - 1 so they stay distinct from hits until the return
            // converts them back with inv(), which yields low.
            index = -low - 1
            break
        }

        // The unsigned shift halves the sum without the negative result an Int overflow of low +
        // high would give.
        index = (low + high) ushr 1
        val current = keys[index]
        if (current < targetKey) {
            low = index + 1
            continue
        }
        if (current <= targetKey) {
            break
        }
        high = index - 1
    }

    return if (index >= 0) index else index.inv()
}

/**
 * Both bounds and the result pack two floats as raw bits, the first in the high 32 bits and the
 * second in the low 32 bits. Each half is reduced by maxValue and floored at zero, so halves 10
 * and 3 with maxValue 4 give 6 and 0.
 */
fun clampOffsets(maxValue: Float, bounds: Long): Long {
    val dx = java.lang.Float.max(0f, java.lang.Float.intBitsToFloat((bounds shr 32).toInt()) - maxValue)
    val dy = java.lang.Float.max(0f, java.lang.Float.intBitsToFloat((bounds and 0xFFFF_FFFFL).toInt()) - maxValue)
    val rawDx = java.lang.Float.floatToRawIntBits(dx)
    val rawDy = java.lang.Float.floatToRawIntBits(dy)
    return (rawDx.toLong() shl 32) or (rawDy.toLong() and 0xFFFF_FFFFL)
}

/**
 * Shares the upstream flow into a MutableStateFlow seeded with initialValue by starting
 * SharingBlock in a job on the scope's context. Only a read-only wrapper over that state is
 * returned.
 */
fun produceAnimationState(
    source: Flow<Any?>,
    scope: CoroutineScope,
    started: SharingStarted,
    initialValue: Float?,
): ReadOnlyFlow {
    val state: MutableStateFlow<Any?> = MutableStateFlow(initialValue)
    val sharingContext: CoroutineContext = EmptyCoroutineContext
    val upstream: Flow<Any?> = source
    // Eagerly uses DEFAULT start. Every other sharing strategy uses UNDISPATCHED, which in
    // kotlinx.coroutines runs on the caller's thread until the first suspension.
    val startMode = if (started == SharingStarted.Eagerly) CoroutineStart.DEFAULT else CoroutineStart.UNDISPATCHED
    val block = SharingBlock(started, upstream, state, initialValue)
    var context = scope.coroutineContext + sharingContext

    val dispatcher = Dispatchers.Default
    // Adds Dispatchers.Default only when the scope supplies no interceptor, so a scope's own
    // dispatcher is kept.
    if (context !== dispatcher && context.get(ContinuationInterceptor) == null) {
        context = context.plus(dispatcher)
    }

    val job: StandaloneTask = if (startMode == CoroutineStart.LAZY) {
        LazyTask(context, block)
    } else {
        StandaloneTask(context, true)
    }
    job.start(startMode, job, block)
    return ReadOnlyFlow(state)
}

/**
 * Builds a fresh map holding only the provided values. A value is written when it may override or
 * when the parent does not already hold that local. Its new holder is derived from the holder in
 * previous, which may be null.
 */
fun mergeSpecs(values: Array<ProvidedLocal>, parentLocals: LocalsMap, previous: LocalsMap): LocalsMap {
    val builder = LocalsBuilder(LocalsMap.EMPTY)

    for (provided in values) {
        val local = provided.local
        if (provided.canOverride || !parentLocals.containsKey(local)) {
            builder.put(local, local.updatedHolder(provided, previous.get(local) as LocalHolder?))
        }
    }

    return builder.build()
}

// Moves a range so that it stays valid after the deleted range is removed from the text.
fun coerceLineRange(target: Long, deleted: Long): Long {
    // Ranges are packed Longs read through RangeOps. Examples with target 10..20: deleting 2..5
    // shifts it to 7..17, and deleting 15..25 trims it to 10..15. Deleting 5..15 gives 5..10,
    // deleting 12..14 gives 10..18, deleting 0..30 collapses it to 0..0, and deleting 25..30
    // leaves it as is.
    var start = RangeOps.min(target)
    var end = RangeOps.max(target)
    val deletedStart = RangeOps.min(deleted)
    val targetEnd = RangeOps.max(target)

    // Overlap test: the deletion starts before the target ends and the target starts before the
    // deletion ends. Ranges that only touch fall through to the branch at the bottom, so deleting
    // 5..10 shifts 10..20 to 5..15.
    if ((deletedStart < targetEnd) and (RangeOps.min(target) < RangeOps.max(deleted))) {
        if ((RangeOps.min(deleted) <= RangeOps.min(target)) and (RangeOps.max(target) <= RangeOps.max(deleted))) {
            start = RangeOps.min(deleted)
            end = start
        } else if ((RangeOps.min(target) <= RangeOps.min(deleted)) and (RangeOps.max(deleted) <= RangeOps.max(target))) {
            end -= RangeOps.length(deleted)
        } else {
            val deletedMin = RangeOps.min(deleted)
            // Partial overlap. When the deletion starts inside the target it cuts the tail, so end
            // moves to the deletion start. Otherwise it cuts the head, so start moves to the
            // deletion start and end loses the deleted length.
            if (start >= RangeOps.max(deleted) || deletedMin > start) {
                end = RangeOps.min(deleted)
            } else {
                start = RangeOps.min(deleted)
                end -= RangeOps.length(deleted)
            }
        }
    } else if (end > RangeOps.min(deleted)) {
        start -= RangeOps.length(deleted)
        end -= RangeOps.length(deleted)
    }
    return RangeFactory.range(start, end)
}

/**
 * Both counts must be positive, and minLines may equal maxLines. A violation throws
 * IllegalArgumentException with both values in the message.
 */
fun validateLineCounts(minLines: Int, maxLines: Int) {
    if (minLines <= 0 || maxLines <= 0) {
        throw IllegalArgumentException("both minLines $minLines and maxLines $maxLines must be greater than zero")
    }
    if (minLines <= maxLines) {
        return
    }
    throw IllegalArgumentException("minLines $minLines must be less than or equal to maxLines $maxLines")
}

/**
 * Chains a shape layer with the default shape, a vertical scroll container and a scroll layout
 * element. The container and the layout element share one ScrollPosition, and the position's
 * interaction source goes to the container.
 */
fun Modifier.verticalScrollable(position: ScrollPosition): Modifier {
    val interactions = position.interactionSource
    return this.then(ModifierRoot.INSTANCE.withShapeLayer(ShapeConstants.defaultShape))
        .then(ScrollContainerElement(null, null, null, interactions, Axis.Vertical, position, true, true))
        .then(ScrollLayoutElement(position))
}

/**
 * Shows content in a popup placed by a remembered HandlePositioner built from alignment and
 * offset. Each parameter owns a three-bit slot in changed and dirty: offset uses bits 1 to 3,
 * alignment bits 4 to 6, and content bits 7 to 9. The values 4, 32 and 256 mark a change; 2, 16
 * and 128 mark no change.
 */
fun AnchoredHandlePopup(
    offset: OffsetSource,
    alignment: AlignmentSpec,
    content: ComposableContent,
    session: ComposeSession,
    changed: Int,
) {
    session.startRestartGroup(-1090171650)
    var dirty: Int
    // Caller-supplied bits are kept when the slot is non-zero. Bit 8 selects an instance
    // comparison for offset instead of equality.
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) session.changed(offset) else session.changedInstance(offset)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (session.changed(alignment)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (session.changedInstance(content)) 256 else 128)
    }
    // 0x93 keeps bit 0 and the no-change bit of each slot. A result of 146 means all three
    // parameters are known unchanged and bit 0 is clear, the only case in which shouldExecute can
    // be told the body is not needed.
    if (session.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
        // The positioner is rebuilt when alignment or offset changed, including an instance change
        // of offset when bit 8 is set.
        val invalid = ((dirty and 0x70) == 32) or
            ((dirty and 0xe) == 4 || ((dirty and 8) != 0 && session.changedInstance(offset)))
        var positioner = session.rememberedValue()
        if (invalid || positioner === ComposeSlots.EMPTY) {
            positioner = HandlePositioner(alignment, offset)
            session.updateRememberedValue(positioner)
        }
        // The shifted dirty bits move content's slot into the slot of the fourth argument of
        // PopupHost.show, and 0x180 fills the slot of the third argument.
        PopupHost.show(
            positioner as HandlePositioner,
            null,
            PopupConfig(false, SecurePolicy.Inherit, false),
            content,
            session,
            ((dirty shl 3) and 0x1c00) or 0x180,
            2
        )
    } else {
        session.skipToGroupEnd()
    }
    val scope = session.endRestartGroup()
    if (scope != null) {
        // The restart block replays the call with the original changed value when the group is
        // invalidated.
        scope.updateBlock = HandlePopupRestart(offset, alignment, content, changed)
    }
}

/**
 * Composes the home screen from four collected store states plus a locally remembered storage
 * summary. Every click handler is a remembered HomeAction, rebuilt only when actions changed or
 * its slot is empty.
 */
fun HomeScreen(actions: HomeActions, session: ComposeSession, changed: Int) {
    session.startRestartGroup(-1409626210)
    val dirty = if ((changed and 6) == 0) {
        changed or (if (session.changed(actions)) 4 else 2)
    } else {
        changed
    }
    // Mask 3 keeps bit 0 and the no-change bit of the single parameter, so only a known-unchanged
    // actions lets the body be skipped.
    if (session.shouldExecute(dirty and 1, (dirty and 3) != 2)) {
        val colors = HomeWidgets.themeColors(session)
        val transferState = StateOps.collectState(AppStores.transfers().state, session)
        val account = StateOps.collectState(AppStores.account().currentUser as MutableStateFlow<Any?>, session)
        val relayState = StateOps.collectState(AppStores.relay().state as MutableStateFlow<Any?>, session)
        val usbState = StateOps.collectState(AppStores.usb().state, session)
        var storedValue = session.rememberedValue()
        val empty = ComposeSlots.EMPTY
        if (storedValue === empty) {
            // The summary starts as null, and the same cell is handed both to HomeRefreshEffect
            // and to the storage card content.
            storedValue = StateFactory.mutableState(null)
            session.updateRememberedValue(storedValue)
        }
        val storageSummary = storedValue as StateCell
        var refreshEffect = session.rememberedValue()
        if (refreshEffect === empty) {
            refreshEffect = HomeRefreshEffect(storageSummary)
            session.updateRememberedValue(refreshEffect)
        }
        // The key is Unit, a constant, so none of this screen's inputs are part of the effect's
        // key.
        CoreOps.launchedEffect(session, Unit, refreshEffect as Function2<*, *, *>)

        // Outer scrolling column
        val screenModifier = SupportOps.paddingSymmetric(
            SizeModifiers.fillMaxSize.verticalScrollable(session.rememberScope()), 16.0f, 0.0f, 2
        )
        val columnArrangement = CoreOps.topArrangement
        val startAlignment = StaticRefs.startAlignment
        val columnPolicy = ColumnLayouts.columnPolicy(columnArrangement, startAlignment, session, 0)
        val keyHash = session.compoundKeyHash.hashCode()
        val locals = session.currentLocals()
        val materialized = ModifierOps.materialize(session, screenModifier)
        val factory = NodeOps.create
        // Each layout node follows the same sequence. It starts a reusable node, creates it when
        // inserting or reuses the existing one, then sets the measure policy, locals, key hash and
        // modifier. The title column closes at the first end(true), the header row at the second,
        // the cards row at the third, and the outer column at the last.
        session.startReusableNode()
        if (session.inserting) {
            session.createNode(factory)
        } else {
            session.useNode()
        }
        val setPolicy = NodeOps.setPolicy
        Updaters.set(session, columnPolicy, setPolicy)
        val setLocals = NodeOps.setLocals
        Updaters.set(session, locals, setLocals)
        val setKeyHash = NodeOps.setKeyHash
        Updaters.setKeyHash(session, keyHash, setKeyHash)
        val applyUpdates = NodeOps.applyUpdates
        Updaters.apply(session, applyUpdates)
        val setModifier = NodeOps.setModifier
        Updaters.set(session, materialized, setModifier)

        // Header row
        val root = ModifierRoot.INSTANCE
        val headerModifier = SupportOps.paddingEdges(SizeModifiers.fillWidth(root, 1.0f), 4.0f, 12.0f, 0.0f, 8.0f, 4)
        val centerVertically = StaticRefs.centerVertically
        val headerPolicy = RowLayouts.rowPolicy(CoreOps.startArrangement, centerVertically, session, 48)
        val headerKeyHash = session.compoundKeyHash.hashCode()
        val headerLocals = session.currentLocals()
        val headerMaterialized = ModifierOps.materialize(session, headerModifier)
        session.startReusableNode()
        if (session.inserting) {
            session.createNode(factory)
        } else {
            session.useNode()
        }
        Updaters.set(session, headerPolicy, setPolicy)
        Updaters.set(session, headerLocals, setLocals)
        NodeHelpers.setKeyHash(headerKeyHash, session, setKeyHash, session, applyUpdates)
        Updaters.set(session, headerMaterialized, setModifier)

        // Title column
        val titleWeight = WeightElement(1.0f, true)
        val titlePolicy = ColumnLayouts.columnPolicy(columnArrangement, startAlignment, session, 0)
        val titleKeyHash = session.compoundKeyHash.hashCode()
        val titleLocals = session.currentLocals()
        val titleMaterialized = ModifierOps.materialize(session, titleWeight)
        session.startReusableNode()
        if (session.inserting) {
            session.createNode(factory)
        } else {
            session.useNode()
        }
        Updaters.set(session, titlePolicy, setPolicy)
        Updaters.set(session, titleLocals, setLocals)
        NodeHelpers.setKeyHash(titleKeyHash, session, setKeyHash, session, applyUpdates)
        Updaters.set(session, titleMaterialized, setModifier)
        val typography = TypographyLocal.LOCAL
        val titleStyle = (session.consume(typography) as TypeScale).title
        TextViews.text("RIVET", null, colors.textPrimary, 0L, 0L, null, 0L, 0, false, 0, 0, titleStyle, session, 6, 0, 131066)
        // With no signed-in account, the caption reads "Not signed in".
        val user = account.value as UserAccount?
        val subtitle = user?.displayName ?: "Not signed in"
        val captionStyle = (session.consume(typography) as TypeScale).caption
        TextViews.text(subtitle, null, colors.textSecondary, 0L, 0L, null, 0L, 0, false, 0, 0, captionStyle, session, 0, 0, 131066)
        session.end(true)
        // Isolates the actions slot. A value of 4 means actions changed in this composition, which
        // forces every HomeAction below to be rebuilt around the new instance.
        val actionsChanged = dirty and 0xe
        var iconAction = session.rememberedValue()
        if (actionsChanged == 4 || iconAction === empty) {
            iconAction = HomeAction(actions, 4)
            session.updateRememberedValue(iconAction)
        }
        val iconClick = iconAction as Function0<*>
        CoreOps.iconButton(
            1572864,
            SupportOps.rememberLambda(-1862086634, IconContent(colors), session),
            session,
            null,
            null,
            null,
            iconClick,
            false
        )
        session.end(true)

        var transferCardAction = session.rememberedValue()
        if (actionsChanged == 4 || transferCardAction === empty) {
            transferCardAction = HomeAction(actions, 7)
            session.updateRememberedValue(transferCardAction)
        }
        HomeWidgets.card(
            null,
            transferCardAction as Function0<*>,
            0.0f,
            SupportOps.rememberLambda(1823690008, CardContent(3, transferState, colors), session),
            session,
            3072,
            5
        )
        LayoutOps.spacer(session, SizeModifiers.height(root, 12.0f))

        // Row of status cards
        val cardsPolicy = RowLayouts.rowPolicy(SpacedArrangement(12.0f, true, StaticRefs.startAlignment), StaticRefs.topAlignment, session, 6)
        val cardsKeyHash = session.compoundKeyHash.hashCode()
        val cardsLocals = session.currentLocals()
        val cardsMaterialized = ModifierOps.materialize(session, root)
        session.startReusableNode()
        if (session.inserting) {
            session.createNode(factory)
        } else {
            session.useNode()
        }
        Updaters.set(session, cardsPolicy, setPolicy)
        Updaters.set(session, cardsLocals, setLocals)
        NodeHelpers.setKeyHash(cardsKeyHash, session, setKeyHash, session, applyUpdates)
        Updaters.set(session, cardsMaterialized, setModifier)
        val relayWeight = WeightElement(1.0f, true)
        // The relay handler also captures account, so it is rebuilt when either actions or the
        // account state object changes.
        val relayChanged = (actionsChanged == 4) or session.changed(account)
        var relayCardAction = session.rememberedValue()
        if (relayChanged || relayCardAction === empty) {
            relayCardAction = PairedAction(9, actions, account)
            session.updateRememberedValue(relayCardAction)
        }
        HomeWidgets.card(
            relayWeight,
            relayCardAction as Function0<*>,
            0.0f,
            SupportOps.rememberLambda(-1909872205, CardContent(1, relayState, colors), session),
            session,
            3072,
            4
        )
        val usbWeight = WeightElement(1.0f, true)
        var usbCardAction = session.rememberedValue()
        if (actionsChanged == 4 || usbCardAction === empty) {
            usbCardAction = HomeAction(actions, 2)
            session.updateRememberedValue(usbCardAction)
        }
        HomeWidgets.card(
            usbWeight,
            usbCardAction as Function0<*>,
            0.0f,
            SupportOps.rememberLambda(-758981142, CardContent(2, usbState, colors), session),
            session,
            3072,
            4
        )
        session.end(true)

        // Both branches open a replace group, each with a different key, and share the end(false)
        // below. This keeps the group structure balanced whether or not the downloads section is
        // shown.
        if (!(transferState.value as DownloadState).transfers.isEmpty()) {
            session.startReplaceGroup(-1383142339)
            HomeWidgets.sectionTitle("Active downloads", null, session, 6)
            var downloadsAction = session.rememberedValue()
            if (actionsChanged == 4 || downloadsAction === empty) {
                downloadsAction = HomeAction(actions, 3)
                session.updateRememberedValue(downloadsAction)
            }
            HomeWidgets.card(
                null,
                downloadsAction as Function0<*>,
                0.0f,
                SupportOps.rememberLambda(544686963, SectionContent(0, transferState, colors), session),
                session,
                3072,
                5
            )
        } else {
            session.startReplaceGroup(-1388545298)
        }
        session.end(false)

        HomeWidgets.sectionTitle("Storage", null, session, 6)
        var storageAction = session.rememberedValue()
        if (actionsChanged == 4 || storageAction === empty) {
            storageAction = HomeAction(actions, 5)
            session.updateRememberedValue(storageAction)
        }
        HomeWidgets.card(
            null,
            storageAction as Function0<*>,
            0.0f,
            SupportOps.rememberLambda(2024827727, SectionContent(colors, storageSummary), session),
            session,
            3072,
            5
        )
        HomeWidgets.sectionTitle("Recent activity", null, session, 6)
        HomeWidgets.card(
            null,
            null,
            0.0f,
            SupportOps.rememberLambda(1201146256, SectionContent(2, transferState, colors), session),
            session,
            3072,
            7
        )

        // The sign-in button appears only while no account is present, again inside a replace
        // group with a separate key for the empty branch.
        if (account.value as UserAccount? == null) {
            session.startReplaceGroup(-1380950639)
            LayoutOps.spacer(session, SizeModifiers.height(root, 12.0f))
            var signInAction = session.rememberedValue()
            if (actionsChanged == 4 || signInAction === empty) {
                signInAction = HomeAction(actions, 6)
                session.updateRememberedValue(signInAction)
            }
            val signInClick = signInAction as Function0<*>
            val buttonModifier = SizeModifiers.fillWidth(root, 1.0f)
            var icon = SupportOps.cloudDownloadIcon
            // The icon vector is built on first use and stored in SupportOps, so later
            // compositions reuse the same instance.
            if (icon == null) {
                val builder = VectorBuilder("Outlined.CloudDownload", 24.0f, 24.0f, 24.0f, 24.0f, 0L, 0, false, 96)
                val defaultFillType = FillTypes.DEFAULT
                val fill = SolidFill(ColorConstants.BLACK)
                val path = PathSketch(1)
                path.moveTo(19.35f, 10.04f)
                path.curveTo(18.67f, 6.59f, 15.64f, 4.0f, 12.0f, 4.0f)
                path.curveTo(9.11f, 4.0f, 6.6f, 5.64f, 5.35f, 8.04f)
                path.curveTo(2.34f, 8.36f, 0.0f, 10.91f, 0.0f, 14.0f)
                path.curveToRelative(0.0f, 3.31f, 2.69f, 6.0f, 6.0f, 6.0f)
                path.horizontalRelative(13.0f)
                path.curveToRelative(2.76f, 0.0f, 5.0f, -2.24f, 5.0f, -5.0f)
                path.curveToRelative(0.0f, -2.64f, -2.05f, -4.78f, -4.65f, -4.96f)
                path.close()
                path.moveTo(19.0f, 18.0f)
                path.lineTo(6.0f, 18.0f)
                path.curveToRelative(-2.21f, 0.0f, -4.0f, -1.79f, -4.0f, -4.0f)
                path.curveToRelative(0.0f, -2.05f, 1.53f, -3.76f, 3.56f, -3.97f)
                path.lineToRelative(1.07f, -0.11f)
                path.lineToRelative(0.5f, -0.95f)
                path.curveTo(8.08f, 7.14f, 9.94f, 6.0f, 12.0f, 6.0f)
                path.curveToRelative(2.62f, 0.0f, 4.88f, 1.86f, 5.39f, 4.43f)
                path.lineToRelative(0.3f, 1.5f)
                path.lineToRelative(1.53f, 0.11f)
                path.curveToRelative(1.56f, 0.1f, 2.78f, 1.41f, 2.78f, 2.96f)
                path.curveToRelative(0.0f, 1.65f, -1.35f, 3.0f, -3.0f, 3.0f)
                path.close()
                path.moveTo(13.45f, 10.0f)
                path.horizontalRelative(-2.9f)
                path.verticalRelative(3.0f)
                path.lineTo(8.0f, 13.0f)
                path.lineToRelative(4.0f, 4.0f)
                path.lineToRelative(4.0f, -4.0f)
                path.horizontalRelative(-2.55f)
                path.close()
                VectorBuilder.addPath(builder, path.nodes, fill)
                icon = builder.build()
                SupportOps.cloudDownloadIcon = icon
            }
            HomeWidgets.wideButton("Sign in to use Relay", signInClick, buttonModifier, false, false, false, false, icon, session, 390, 120)
        } else {
            session.startReplaceGroup(-1388545298)
        }
        session.end(false)
        LayoutOps.spacer(session, SizeModifiers.height(root, 20.0f))
        session.end(true)
    } else {
        session.skipToGroupEnd()
    }
    val scope = session.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = HomeScreenRestart(actions, changed)
    }
}

/**
 * Draws one selection handle in an anchored popup. A start handle sits on the left when the text
 * is left to right and the handles are not crossed, or right to left and crossed. An end handle
 * takes the opposite side.
 */
fun TextHandle(
    offset: OffsetSource,
    isStart: Boolean,
    direction: TextDir,
    handlesCrossed: Boolean,
    size: Long,
    minTouchSize: Float,
    modifier: Modifier,
    session: ComposeSession,
    changed: Int,
) {
    var handleSize = size
    session.startRestartGroup(-466280168)
    var dirty: Int
    if ((changed and 6) == 0) {
        dirty = (if (if ((changed and 8) == 0) session.changed(offset) else session.changedInstance(offset)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (session.changedBoolean(isStart)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (session.changedInt(direction.ordinal)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (session.changedBoolean(handlesCrossed)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        // The size slot is always marked 0x2000, as unchanged, instead of being compared.
        dirty = dirty or 0x2000
    }
    if ((0x180000 and changed) == 0) {
        dirty = dirty or (if (session.changed(modifier)) 1048576 else 524288)
    }
    val notChanged = false
    val resolvedSize: Long
    // The mask keeps bit 0 and the no-change bit of offset, isStart, direction, handlesCrossed,
    // size and modifier. A result of 533650 means all of them are unchanged and bit 0 is clear.
    if (session.shouldExecute(dirty and 1, (0x82493 and dirty) != 533650)) {
        session.startDefaults()
        val flags: Int
        // When bit 0 is set and defaults are still valid, the caller's size is kept; otherwise
        // size is replaced with the fixed default. In both cases flags clears the size slot.
        if ((changed and 1) != 0 && !session.defaultsInvalid()) {
            session.skipToGroupEnd()
            flags = dirty and 0xe000.inv()
        } else {
            flags = dirty and 0xe000.inv()
            handleSize = 9205357640488583168L
        }
        session.endDefaults()
        val rtl = TextDir.Rtl
        val ltr = TextDir.Ltr
        val isLeft: Boolean
        if (isStart) {
            val positionKey = HandleSemantics.positionKey
            // Example: a start handle in right-to-left text with crossed handles is placed on the
            // left, the same as an uncrossed start handle in left-to-right text.
            isLeft = direction == ltr && !handlesCrossed || direction == rtl && handlesCrossed
        } else {
            val positionKey = HandleSemantics.positionKey
            isLeft = !(direction == ltr && !handlesCrossed || direction == rtl && handlesCrossed)
        }
        // Left handles use the top-right alignment, and right handles use the top-left one.
        val alignment = if (isLeft) SupportOps.topRightAlignment else SupportOps.topLeftAlignment
        val offsetChanged = flags and 0xe
        // The semantics block is rebuilt when offset or isStart changed or when the computed side
        // flips.
        val invalid = (offsetChanged == 4 || ((flags and 8) != 0 && session.changedInstance(offset))) or
            ((flags and 0x70) == 32 || notChanged) or
            session.changedBoolean(isLeft)
        var semanticsBlock = session.rememberedValue()
        if (invalid || semanticsBlock === ComposeSlots.EMPTY) {
            semanticsBlock = HandleSemanticsBlock(offset, isStart, isLeft)
            session.updateRememberedValue(semanticsBlock)
        }
        val semanticModifier = SemanticsModifiers.semantics(modifier, semanticsBlock as Function1<*, *>)
        val viewConfig = session.consume(UiLocals.viewConfig) as ViewConfig
        // Carries the size, defaulted or not, into both the handle content and the restart block.
        resolvedSize = handleSize
        AnchoredHandlePopup(
            offset,
            alignment,
            SupportOps.rememberLambda(1365123137, HandleContent(viewConfig, resolvedSize, isLeft, semanticModifier, offset), session),
            session,
            offsetChanged or 0x180
        )
    } else {
        session.skipToGroupEnd()
        resolvedSize = handleSize
    }
    val scope = session.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = HandleRestart(offset, isStart, direction, handlesCrossed, resolvedSize, minTouchSize, modifier, changed)
    }
}

/**
 * Draws a 25 by 25 spacer whose cached draw layer renders the handle through HandleDrawer.
 * visibility and isStart are compared on every call, whatever the caller's bits say for their
 * slots.
 */
fun HandleDot(modifier: Modifier, visibility: Function0<*>, isStart: Boolean, session: ComposeSession, changed: Int) {
    session.startRestartGroup(2111672474)
    val dirty = (if ((changed and 6) == 0) (if (session.changed(modifier)) 4 else 2) or changed else changed) or
        (if (session.changedInstance(visibility)) 32 else 16) or
        (if (session.changedBoolean(isStart)) 256 else 128)
    if (session.shouldExecute(dirty and 1, (dirty and 0x93) != 146)) {
        val positionKey = HandleSemantics.positionKey
        LayoutOps.spacer(
            session,
            SizeModifiers.size(modifier, 25.0f, 25.0f).drawWithCacheLayer(HandleDrawer(visibility, isStart))
        )
    } else {
        session.skipToGroupEnd()
    }
    val scope = session.endRestartGroup()
    if (scope != null) {
        scope.updateBlock = HandleMarkerRestart(modifier, visibility, isStart, changed)
    }
}

// Finds the interval whose start is the last one not greater than the offset.
fun findInsertIndex(offset: Int, items: ItemVector): Int {
    // Example with starts 0, 10, 20: offset 15 returns 1, offset 25 returns 2, and offset 5
    // returns 0. An empty vector returns 0, and so does an offset before the first start. The
    // lookahead reads index mid + 1, which is at most high.
    var high = items.size - 1
    var low = 0
    while (low < high) {
        val mid = (high - low) / 2 + low
        val content = items.content
        val midStart = (content[mid] as IntervalItem).start
        if (midStart == offset) {
            return mid
        }
        if (midStart >= offset) {
            high = mid - 1
            continue
        }
        low = mid + 1
        // Once mid's start is below the offset, mid is the answer if the next interval already
        // starts past the offset.
        if (offset < (content[low] as IntervalItem).start) {
            return mid
        }
    }
    return low
}

/**
 * Reads the merged config() rather than the unmerged config used by the other semantics helpers.
 * Reports true unless the disabled property is present.
 */
fun SemNode.isDownloadable(): Boolean = !this.config().props.contains(SemProps.disabled)

/**
 * A node has content when it has a first content description, a primary text item, a status text
 * or a selection state. It is reported only when not hidden, and either it merges descendants or
 * it is an unmerged leaf with such content.
 */
fun SemNode.shouldShowStatus(resources: Resources): Boolean {
    val descriptions = this.unmergedConfig.props.get(SemProps.contentDescription) as List<*>?
    val hasContent = !((if (descriptions != null) descriptions.firstOrNull() as String? else null) == null &&
        getPrimaryItem() == null &&
        getStatusText(resources) == null &&
        !hasSelectionState())
    return !SupportOps.isHidden(this) && (this.unmergedConfig.mergesDescendants || this.isUnmergedLeaf() && hasContent)
}

/**
 * Returns the expired node unlinked from the queue, or null when the caller should check again.
 * When the queue stayed empty for the whole idle period, it returns the head sentinel itself. Only
 * the first node's deadline is examined.
 */
@Throws(InterruptedException::class)
fun takeExpiredItem(): WatchdogTimeout? {
    val head = WatchdogTimeout.head!!
    val first = head.next
    if (first == null) {
        // Queue is empty: wait idly, then report the head if still empty after the idle timeout.
        val startTime = System.nanoTime()
        WatchdogTimeout.condition.await(WatchdogTimeout.IDLE_MILLIS, TimeUnit.MILLISECONDS)
        val recheckHead = WatchdogTimeout.head!!
        // The elapsed-time check separates a full idle period from an early wake-up, and the
        // re-read of head.next makes sure nothing was queued meanwhile.
        if (recheckHead.next == null && System.nanoTime() - startTime >= WatchdogTimeout.IDLE_NANOS) {
            return WatchdogTimeout.head
        }
        return null
    }

    val now = System.nanoTime()
    val nanosLeft = first.deadline - now
    // A deadline still in the future waits at most the remaining time and returns null, leaving
    // the caller to call again.
    if (nanosLeft > 0L) {
        WatchdogTimeout.condition.await(nanosLeft, TimeUnit.NANOSECONDS)
        return null
    }

    val currentHead = WatchdogTimeout.head!!
    // Unlinks the first node by pointing the head past it and clearing the node's own next link.
    currentHead.next = first.next
    first.next = null
    return first
}

/**
 * The two layer helpers pass zeros for the three leading floats. They differ only in the shape and
 * in the flag mask handed to layerWith.
 */
fun Modifier.withShapeLayer(shape: ShapeSpec): Modifier {
    return StateOps.layerWith(this, 0.0f, 0.0f, 0.0f, shape, 518143)
}

fun Modifier.withDefaultLayer(): Modifier {
    return StateOps.layerWith(this, 0.0f, 0.0f, 0.0f, null, 520191)
}

/**
 * Identical references, including two nulls, compare equal. A null sorts before any non-null
 * value.
 */
fun compareNullable(first: Comparable<Any>?, second: Comparable<Any>?): Int {
    if (first === second) {
        return 0
    }
    if (first == null) {
        return -1
    }
    if (second == null) {
        return 1
    }
    return first.compareTo(second)
}

/**
 * Draws into a shared offscreen bitmap and returns that same bitmap, so a later call may draw over
 * it. Example: a radius of 3.2 rounds up to 4 and asks for an 8 by 8 buffer.
 */
fun drawBlurredBitmap(
    drawScope: HandleDrawContext,
    blurRadius: Float,
): BitmapImage {
    val radiusInt = ceil(blurRadius.toDouble()).toFloat().toInt() * 2

    // reset scratch buffer if necessary
    val cachedBitmap = SharedState.handleBitmap
    val cachedCanvas = SharedState.handleCanvas
    var scope = SharedState.handleScope
    val image: BitmapImage
    val canvas: BitmapCanvas
    // The cached bitmap is reused while it is at least radiusInt in both dimensions. It may
    // therefore be larger than requested, and the draw size below follows the actual bitmap.
    if (cachedBitmap != null && cachedCanvas != null &&
        radiusInt <= cachedBitmap.bitmap.width && radiusInt <= cachedBitmap.bitmap.height
    ) {
        image = cachedBitmap
        canvas = cachedCanvas
    } else {
        // A new bitmap of exactly radiusInt on each side replaces both the cached bitmap and its
        // canvas.
        image = ImageOps.createImage(radiusInt, radiusInt, 1)
        SharedState.handleBitmap = image
        canvas = ImageOps.canvasOf(image)
        SharedState.handleCanvas = canvas
    }
    if (scope == null) {
        scope = OffscreenScope()
        SharedState.handleScope = scope
    }

    // prepare draw scope state
    val params = scope.params
    val layoutDirection = drawScope.owner.layoutDirection
    val width = image.bitmap.width.toFloat()
    val height = image.bitmap.height.toFloat()
    // Packs width and height as raw float bits, width high and height low, the same layout
    // clampOffsets reads.
    val size = (width.toRawBits().toLong() shl 32) or (height.toRawBits().toLong() and 4294967295L)

    // The scope's density, layout direction, canvas and size are saved here and put back after
    // drawing, so the shared scope leaves this call as it entered.
    val oldDensity = params.density
    val oldLayoutDirection = params.layoutDirection
    val oldCanvas = params.canvas
    val oldSize = params.size

    params.density = drawScope
    params.layoutDirection = layoutDirection
    params.canvas = canvas
    params.size = size

    // fill the buffer, then draw the square and the circle of the given radius
    canvas.save()
    // The first draw covers the whole buffer, overwriting anything left from an earlier, possibly
    // larger, use.
    DrawOps.drawRect(scope, ColorConstants.BLACK, scope.size(), 58)
    DrawOps.drawRect(
        scope,
        ColorOps.color(4278190080L),
        (blurRadius.toRawBits().toLong() shl 32) or (blurRadius.toRawBits().toLong() and 4294967295L),
        120
    )
    DrawOps.drawCircle(
        scope,
        ColorOps.color(4278190080L),
        blurRadius,
        (blurRadius.toRawBits().toLong() shl 32) or (blurRadius.toRawBits().toLong() and 4294967295L),
        null,
        120
    )

    canvas.restore()

    // restore previous draw scope state
    params.density = oldDensity
    params.layoutDirection = oldLayoutDirection
    params.canvas = oldCanvas
    params.size = oldSize

    return image
}

/**
 * StateFlow and DistinctStream instances are returned as they are. Any other flow is wrapped once
 * in DistinctStream, so passing the result back in does not stack wrappers.
 */
fun ensureDispatched(value: Flow<Any?>): Flow<Any?> {
    if (value is StateFlow<Any?>) return value
    if (value is DistinctStream) return value
    return DistinctStream(value)
}

fun Modifier.drawBehindLayer(block: Function1<*, *>): Modifier {
    return this.then(BehindDrawElement(block))
}

fun Modifier.drawWithCacheLayer(block: Function1<*, *>): Modifier {
    return this.then(CachedDrawElement(block))
}

fun Modifier.drawWithContentLayer(block: Function1<*, *>): Modifier {
    return this.then(ContentDrawElement(block))
}

/**
 * API 29 and later use the public enableZ and disableZ. Older levels look up the hidden barrier
 * methods once, keep null on failure, and swallow access and invocation errors when calling them.
 */
fun setReorderBarrier(canvas: Canvas, enable: Boolean) {
    val sdk = Build.VERSION.SDK_INT
    if (sdk >= 29) {
        if (enable) {
            canvas.enableZ()
            return
        }
        canvas.disableZ()
        return
    }
    // The flag is set even when every lookup failed. Devices where lookup fails never retry
    // reflection, and later calls invoke nothing.
    if (!barrierMethodsResolved) {
        try {
            if (sdk == 28) {
                // Hidden methods are looked up through reflection on getDeclaredMethod itself.
                val declaredMethod = Class::class.java
                    .getDeclaredMethod("getDeclaredMethod", String::class.java, emptyArray<Class<*>>().javaClass)
                reorderBarrierMethod = declaredMethod.invoke(Canvas::class.java, "insertReorderBarrier", arrayOf<Class<*>>()) as Method?
                inorderBarrierMethod = declaredMethod.invoke(Canvas::class.java, "insertInorderBarrier", arrayOf<Class<*>>()) as Method?
            } else {
                reorderBarrierMethod = Canvas::class.java.getDeclaredMethod("insertReorderBarrier")
                inorderBarrierMethod = Canvas::class.java.getDeclaredMethod("insertInorderBarrier")
            }
            reorderBarrierMethod?.isAccessible = true
            inorderBarrierMethod?.isAccessible = true
        } catch (e: IllegalAccessException) {
            // barrier methods stay unavailable
        } catch (e: InvocationTargetException) {
            // barrier methods stay unavailable
        } catch (e: NoSuchMethodException) {
            // barrier methods stay unavailable
        }
        barrierMethodsResolved = true
    }
    try {
        if (enable) {
            reorderBarrierMethod?.invoke(canvas)
        }
        if (!enable) {
            inorderBarrierMethod?.invoke(canvas)
        }
    } catch (e: IllegalAccessException) {
        // ignored: the barrier is only an optimisation
    } catch (e: InvocationTargetException) {
        // ignored: the barrier is only an optimisation
    }
}

/**
 * The signed-out and checking states are matched by equality with single instances, and the others
 * by type. Only ActiveStatus supplies its own label.
 */
fun relayStatusLabel(status: RelayStatus): String? {
    if (status == SignedOutStatus) {
        return "Sign in"
    }
    if (status == CheckingStatus) {
        return "Checking\u2026"
    }
    if (status is ActiveStatus) {
        return status.label
    }
    if (status is InactiveStatus) {
        return "Not active"
    }
    if (status is UnavailableStatus) {
        return "Unavailable"
    }
    throw NoWhenBranchMatchedException()
}

/**
 * Collects until the predicate matches and returns that element, which may be null. A private
 * sentinel tells a missing match apart from a matched null.
 */
suspend fun firstMatching(stream: Flow<Any?>, predicate: Function2<*, *, *>): Any? {
    val noValue = Any()
    val found = Ref.ObjectRef<Any?>()
    found.element = noValue
    val collector = MatchCollector(predicate, found)
    try {
        stream.collect(collector)
    } catch (e: AbortCollection) {
        // Only an abort owned by this collector ends collection normally; an abort from any other
        // collector propagates.
        if (e.owner !== collector) {
            throw e
        }
        // Checks for cancellation, so an abort caught here does not hide a cancelled coroutine.
        coroutineContext.ensureActive()
    }
    val element = found.element
    if (element === noValue) {
        // Thrown both for an empty flow and when no element matched.
        throw NoSuchElementException("Expected at least one element matching the predicate")
    }
    return element
}

/**
 * Uses 1024-based steps and a fixed US locale, so the decimal separator is always a dot. Example:
 * 1536 gives "1.5 KB" and 1073741824 gives "1.00 GB". Negative counts fall into the bytes branch.
 */
fun formatBytes(bytes: Long): String {
    val value = bytes.toDouble()
    if (bytes < 1024L) {
        return "$bytes B"
    }
    if (bytes < 1048576L) {
        return String.format(Locale.US, "%.1f KB", value / 1024.0)
    }
    if (bytes < 1073741824L) {
        return String.format(Locale.US, "%.1f MB", value / 1048576.0)
    }
    return String.format(Locale.US, "%.2f GB", value / 1073741824.0)
}

fun formatBitrate(bitrate: Double): String {
    // The input is multiplied by 8 before the thresholds. Example: 250000 becomes 2000000 and
    // prints "2.0 Mbps". 20000000 becomes 160000000 and prints "160 Mbps". 100 becomes 800 and
    // prints "0 Mbps".
    val mbps = bitrate * 8.0
    return when {
        mbps < 1_000 -> "0 Mbps"
        mbps < 1_000_000 -> String.format(Locale.US, "%.0f kbps", mbps / 1_000.0)
        mbps < 100_000_000 -> String.format(Locale.US, "%.1f Mbps", mbps / 1_000_000.0)
        else -> String.format(Locale.US, "%.0f Mbps", mbps / 1_000_000.0)
    }
}

fun formatTimestamp(millis: Long): String {
    // Zero and negative timestamps print "Never". Other values use DateFormat with MEDIUM date (2)
    // and SHORT time (3) in the default locale.
    if (millis <= 0L) {
        return "Never"
    }
    return DateFormat.getDateTimeInstance(2, 3).format(Date(millis))
}

/**
 * Acts as get for a single element: the element itself on a matching key, null otherwise.
 */
fun CoroutineContext.Element.getIfKeyMatches(key: CoroutineContext.Key<*>): CoroutineContext.Element? {
    if (this.key == key) {
        return this
    }
    return null
}

/**
 * Returns the horizontal shift that brings the ellipsis into view for a left-to-right line
 * (direction 1) whose left edge lies before 0; any other line gets 0. The width from the line's
 * left edge to the ellipsis start, plus one ellipsis glyph, is subtracted from the layout width.
 * The leftover, halved for centred paragraphs, is added to the overhang. Example: width 100, line
 * left -20, ellipsis start at 60 and a glyph of 10 give 90, so the result is 30, or 25 when
 * centred.
 */
fun getEllipsisStartOffsetLtr(
    layout: Layout,
    currentLineIndex: Int,
    paint: Paint,
): Float {
    val currentLineLeft = layout.getLineLeft(currentLineIndex)
    if (layout.getEllipsisCount(currentLineIndex) <= 0 ||
        layout.getParagraphDirection(currentLineIndex) != 1 ||
        currentLineLeft >= 0.0f
    ) {
        return 0.0f
    }

    val currentLineStart = layout.getLineStart(currentLineIndex)
    val ellipsisStart = layout.getEllipsisStart(currentLineIndex)
    val totalEllipsisWidth = layout
        .getPrimaryHorizontal(ellipsisStart + currentLineStart)
        .minus(currentLineLeft)
        .plus(paint.measureText("\u2026"))

    val paragraphAlignment = layout.getParagraphAlignment(currentLineIndex)
    return if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
        abs(currentLineLeft) + (layout.width - totalEllipsisWidth) / 2.0f
    } else {
        abs(currentLineLeft) + (layout.width - totalEllipsisWidth)
    }
}

/**
 * Mirrors the left-to-right case for right-to-left paragraphs (direction -1) whose right edge
 * passes the layout width, and returns a negative shift. Example: width 100, line right 120,
 * ellipsis start at 50 and a glyph of 10 give a width of 80. The result is -40, or -30 when
 * centred.
 */
fun getEllipsisStartOffsetRtl(
    layout: Layout,
    lineIndex: Int,
    paint: Paint,
): Float {
    if (layout.getEllipsisCount(lineIndex) <= 0 || layout.getParagraphDirection(lineIndex) != -1) {
        return 0.0f
    }

    val lineRight = layout.getLineRight(lineIndex)
    val containerWidth = layout.width
    if (containerWidth >= lineRight) {
        return 0.0f
    }

    val lineStart = layout.getLineStart(lineIndex)
    val primaryHorizontal = layout.getPrimaryHorizontal(layout.getEllipsisStart(lineIndex) + lineStart)
    val ellipsisWidth = (layout.getLineRight(lineIndex) - primaryHorizontal) + paint.measureText("\u2026")

    val paragraphAlignment = layout.getParagraphAlignment(lineIndex)
    return if (paragraphAlignment == Layout.Alignment.ALIGN_CENTER) {
        (layout.width - layout.getLineRight(lineIndex)) - (layout.width - ellipsisWidth) / 2.0f
    } else {
        (layout.width - layout.getLineRight(lineIndex)) - (layout.width - ellipsisWidth)
    }
}

/**
 * True when any toggle state is present, or when a selected value is present and the role value is
 * not 4. This is the same role rule getStatusText applies to selection text.
 */
fun SemNode.hasSelectionState(): Boolean {
    val toggle = this.unmergedConfig.props.get(SemProps.toggleState) as ToggleState?
    val props = this.unmergedConfig.props
    val role = props.get(SemProps.role) as RoleValue?
    val hasToggle = toggle != null
    val checked = props.get(SemProps.selected) as Boolean?
    if (checked != null && (role == null || role.value != 4)) {
        return true
    }
    return hasToggle
}
