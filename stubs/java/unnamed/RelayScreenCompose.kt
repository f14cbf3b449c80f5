// Stands in for the Compose and androidx-activity pieces RelayScreenKt calls under its own names (node updaters, sizes, animation, alignments, canvas, progress, icons, the activity-result registry); they reach the runtime's one implementation.
package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar

// Setter and NodeUpdater: NodeSetter's Java names.
interface Setter

interface NodeUpdater

object ComposeNodes {
    @JvmField val `constructor` = NodeOps.create
    @JvmField val setMeasurePolicy = NodeOps.setPolicy
    @JvmField val setLocalMap = NodeOps.setLocals
    @JvmField val setKeyHash = NodeOps.setKeyHash
    @JvmField val reusableUpdate = NodeOps.applyUpdates
    @JvmField val setModifier = NodeOps.setModifier
}

object ComposeUiNode {
    @JvmField val companion = Any()
}

object ComposeUpdater {
    @JvmField var powerIcon: VectorImage? = null

    @JvmStatic
    fun set(session: ComposerImpl, value: Any?, setter: Setter) = Updaters.set(session, value, setter as NodeSetter)

    @JvmStatic
    fun setHash(session: ComposerImpl, hash: Int, setter: Setter) = Updaters.setKeyHash(session, hash, setter as NodeSetter)

    @JvmStatic
    fun update(session: ComposerImpl, updater: NodeUpdater) = Updaters.apply(session, updater as NodeSetter)
}

object ComposeSetters {
    @JvmStatic
    fun setKeyHash(hash: Int, session: ComposerImpl, setter: Setter, session2: ComposerImpl, updater: NodeUpdater) =
        NodeHelpers.setKeyHash(hash, session, setter as NodeSetter, session2, updater as NodeSetter)

    @JvmStatic
    fun append(sb: StringBuilder, a: String, b: String): String = sb.append(a).append(b).toString()
}

// A boxed Color (ARGB in the high 32 bits).
class Color(@JvmField val value: Long) {
    companion object {
        @JvmField val defaultValue = 0
        @JvmField val black = ColorConstants.BLACK
    }
}

object SizeKt {
    @JvmField val fillMaxWidthModifier: Modifier = SizeModifiers.fillMaxSize

    @JvmStatic
    fun size(modifier: Modifier, dp: Float): Modifier = SizeModifiers.size(modifier, dp, dp)

    @JvmStatic
    fun height(modifier: Modifier, dp: Float): Modifier = SizeModifiers.height(modifier, dp)

    @JvmStatic
    fun width(modifier: Modifier, dp: Float): Modifier = modifier.then(SizeElement(dp, Float.NaN))

    @JvmStatic
    fun fillMaxWidth(modifier: Modifier, fraction: Float): Modifier = SizeModifiers.fillWidth(modifier, fraction)
}

object SpacerKt {
    @JvmStatic
    fun spacer(session: ComposerImpl, modifier: Modifier) = LayoutOps.spacer(session, modifier)
}

object Transforms {
    // graphicsLayer scale stays plain.
    @JvmStatic
    fun scale(modifier: Modifier, scale: Float): Modifier = modifier
}

object ClickableKt {
    @JvmStatic
    fun clickable(modifier: Modifier, source: InteractionSource, indication: Any?, enabled: Boolean, role: Any?, onClick: Function0<*>, defaults: Int): Modifier =
        modifier.then(ClickableElement(true, onClick))
}

class InteractionSource : InputSource

object Interactions {
    // Presses are not tracked: the orb never reports pressed.
    @JvmStatic
    fun collectIsPressed(source: InteractionSource, session: ComposerImpl): State = AnimatedFloat(false)

    @JvmStatic
    fun pauseIcon(): VectorImage = VectorImage("Outlined.Pause", 24f, 24f, emptyList())
}

class BiasAlignment(horizontal: Float, vertical: Float) : AlignmentSpec(horizontal, vertical)

class VerticalAlignment(vertical: Float) : AlignmentSpec(0f, vertical)

object Alignments {
    @JvmField val center = BiasAlignment(0f, 0f)
    @JvmField val start = StaticRefs.startAlignment
    @JvmField val centerHorizontally = AlignmentSpec(0f, 0f)
    @JvmField val buttonRowAlignment = VerticalAlignment(0f)
    @JvmField val stepRowAlignment = VerticalAlignment(0f)
}

object Arrangements {
    @JvmField val top = CoreOps.topArrangement
    @JvmField val start = CoreOps.startArrangement
}

object Shapes {
    @JvmField val circle = object : ShapeSpec {}
}

class TextAlign(@JvmField val value: Int)

object BoxKt {
    @JvmStatic
    fun boxMeasurePolicy(alignment: AlignmentSpec, propagateMinConstraints: Boolean): MeasurePolicy = BoxPolicy(alignment)

    @JvmStatic
    fun box(modifier: Modifier, session: ComposerImpl, changed: Int) = BoxLayout.Box(modifier, session, changed)
}

object TextKt {
    @JvmStatic
    fun text(text: String, modifier: Modifier?, color: Long, fontSize: Long, letterSpacing: Long, align: Any?, lineHeight: Long, overflow: Int, softWrap: Boolean,
             maxLines: Int, minLines: Int, style: Any?, session: ComposerImpl, changed: Int, changed1: Int, defaults: Int) =
        TextViews.text(text, modifier, color, fontSize, letterSpacing, align, lineHeight, overflow, softWrap, maxLines, minLines, style, session, changed, changed1, defaults)
}

object VectorDefaults {
    @JvmField val fillType = FillTypes.DEFAULT
}

// PathNode.RelativeMoveTo, appended to a PathSketch's nodes like its own commands.
class RelativeMoveTo(@JvmField val dx: Float, @JvmField val dy: Float)

// Animations jump to their target: specs are kept, nothing reads them.
class AnimationSpec(@JvmField val durationMillis: Int)

object AnimationSpecs {
    @JvmField val rectangleShape: ShapeSpec = ShapeConstants.defaultShape

    @JvmStatic
    fun spring(dampingRatio: Float, stiffness: Float, threshold: Any?, defaults: Int): AnimationSpec = AnimationSpec(0)

    @JvmStatic
    fun tween(durationMillis: Int, defaults: Int, easing: Any?): AnimationSpec = AnimationSpec(durationMillis)

    @JvmStatic
    fun infiniteRepeatable(spec: AnimationSpec, defaults: Int): AnimationSpec = spec

    @JvmStatic
    fun infoIcon(): VectorImage = VectorImage("Outlined.Info", 24f, 24f, emptyList())
}

object Easings {
    @JvmField val linear = Any()
}

class InfiniteTransition

// An animated value, already at its target.
class AnimatedFloat(override val value: Any?) : State

object AnimateAsStateKt {
    @JvmStatic
    fun animateFloat(target: Float, spec: AnimationSpec?, label: String, session: ComposerImpl, changed: Int, defaults: Int): State = AnimatedFloat(target)
}

object ColorAnimationKt {
    @JvmStatic
    fun animateColor(target: Long, spec: AnimationSpec?, label: String, session: ComposerImpl, changed: Int, defaults: Int): State = AnimatedFloat(Color(target))
}

object ComposeHelpers {
    private var emptyStateIcon: VectorImage? = null

    // The empty-list hint's icon.
    @JvmStatic
    fun emptyIcon(): VectorImage = emptyStateIcon ?: VectorImage("Outlined.Computer", 48f, 48f, emptyList()).also { emptyStateIcon = it }

    // Effects under SwitchingLambda's names.
    @JvmStatic
    fun launchEffect(composer: UiComposer, key: Any?, block: Function2<*, *, *>) = CoreOps.launchedEffect(composer as ComposerImpl, key, block)

    @JvmStatic
    fun rememberScope(composer: UiComposer): CompositionScope = CompositionScope()

    @JvmStatic
    fun disposableEffect(key: Any?, effect: Function1<*, *>, composer: UiComposer) = Effects.disposableEffect(key, effect, composer)

    @JvmStatic
    fun rememberInfiniteTransition(label: String, session: ComposerImpl, changed: Int): InfiniteTransition = InfiniteTransition()

    @JvmStatic
    fun animateFloat(transition: InfiniteTransition, initial: Float, target: Float, spec: AnimationSpec, label: String, session: ComposerImpl, changed: Int, defaults: Int): AnimatedFloat =
        AnimatedFloat(target)

    // defaults bit 0: horizontal takes its default (0), bit 1: vertical does.
    @JvmStatic
    fun padding(modifier: UiModifier, horizontal: Float, vertical: Float, defaults: Int): Modifier =
        SupportOps.paddingSymmetric(modifier as Modifier, horizontal, vertical, defaults)

    @JvmStatic
    fun composableLambda(key: Int, block: Any?, session: ComposerImpl): ComposableContent = SupportOps.rememberLambda(key, block, session)
}

object ComposeUtils {
    @JvmField val emptyContent = ComposableContent(-1, false, EmptyWorkerContent())

    @JvmStatic
    fun materialize(session: ComposerImpl, modifier: Modifier): Modifier = ModifierOps.materialize(session, modifier)

    // AnimatedContent jumps: the content shows the target at once.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun animatedContent(target: Any?, modifier: Modifier?, transitionSpec: Any?, alignment: Any?, label: String, contentKey: Any?, content: ComposableContent,
                        session: ComposerImpl, changed: Int, defaults: Int) {
        session.startReplaceGroup(content.key)
        (content.block as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(null, target, session, 0)
        session.end(false)
    }
}

// DrawScope for a canvas: the Android canvas and its size in px.
class DrawArea(@JvmField val canvas: Canvas, @JvmField val width: Float, @JvmField val height: Float, @JvmField val density: Float)

class CanvasView(context: Context) : View(context) {
    @JvmField var onDraw: Function1<Any?, Any?>? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        onDraw?.invoke(DrawArea(canvas, width.toFloat(), height.toFloat(), resources.displayMetrics.density))
    }
}

object ComposeStates {
    private val canvasNode = NodeConstructor { CanvasView(it) }

    @JvmStatic
    fun collectAsState(flow: Any?, session: ComposerImpl): ObservedState = StateOps.collectState(flow, session)

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun canvas(modifier: Modifier, onDraw: Function1<*, *>, session: ComposerImpl, changed: Int) {
        session.startReusableNode()
        if (session.inserting) session.createNode(canvasNode) else session.useNode()
        Updaters.set(session, modifier, NodeOps.setModifier)
        val view = session.currentNode as CanvasView
        if (view.onDraw !== onDraw) {
            view.onDraw = onDraw as Function1<Any?, Any?>
            view.invalidate()
        }
        session.end(true)
    }

    @JvmStatic
    fun relayIcon(): VectorImage = VectorImage("Relay", 24f, 24f, emptyList())
}

object ProgressIndicatorKt {
    private val progressNode = NodeConstructor { ProgressBar(it).apply { isIndeterminate = true } }

    @JvmStatic
    fun circularProgress(modifier: Modifier, color: Long, strokeWidth: Float, trackColor: Long, strokeCap: Int, gap: Float, session: ComposerImpl, changed: Int) {
        session.startReusableNode()
        if (session.inserting) session.createNode(progressNode) else session.useNode()
        Updaters.set(session, modifier, NodeOps.setModifier)
        session.end(true)
    }
}

object IconCache {
    @JvmField var stop: VectorImage? = null
    @JvmField var playArrow: VectorImage? = null
    @JvmField var batterySaver: VectorImage? = null
}

object StepIcons {
    @JvmStatic
    fun checkIcon(): VectorImage = VectorImage("Filled.CheckCircle", 24f, 24f, emptyList())
}

object ObjectHelpers {
    @JvmStatic
    fun areEqual(a: Any?, b: Any?): Boolean = a == b

    @JvmStatic
    fun warningIcon(): VectorImage = VectorImage("Outlined.Warning", 24f, 24f, emptyList())
}

object ListHelpers {
    @JvmStatic
    fun listOf(items: Array<Any?>): List<Any?> = items.asList()

    // rememberUpdatedState: one remembered state whose value is the latest one given.
    @JvmStatic
    fun rememberUpdated(value: Any?, session: ComposerImpl): ObservedState {
        var state = session.rememberedValue()
        if (state === ComposeSlots.EMPTY) {
            state = StateCell(value)
            session.updateRememberedValue(state)
        }
        (state as StateCell).value = value
        return state
    }
}

// Kotlin's throw helpers as RelayScreenKt calls them.
object Check {
    @JvmStatic
    fun illegalState(message: String): Nothing = throw IllegalStateException(message)

    @JvmStatic
    fun illegalStateWith(a: String, value: Any?, b: String): Nothing = throw IllegalStateException(a + value + b)

    @JvmStatic
    fun noWhenBranch(): Nothing = throw NoWhenBranchMatchedException()
}

class Density(@JvmField val density: Float)

object Locals {
    @JvmField val density = LocalKey { Density(Resources.getSystem().displayMetrics.density) }
}

// ActivityResultContracts.RequestPermission is kind 11.
class Marker(@JvmField val kind: Int)

object ActivityLocals {
    // No owner is provided: the screen finds the activity through LocalContext.
    @JvmField val registryOwner = LocalKey { null }
}

// ActivityResultRegistry: request codes by key; a permission launch asks the activity, the result reaches the key's callback.
class ResultRegistry(private val activity: Activity) {
    @JvmField val keyToRequestCode = LinkedHashMap<String, Int>()
    @JvmField val launchedKeys = ArrayList<String>()
    @JvmField val keyToCallback = HashMap<String, Function1<Any?, Any?>>()
    // What DispatchTask kind 0 (the launcher's disposal) clears besides.
    @JvmField val requestCodeToKey = HashMap<Int, String>()
    @JvmField val keyToLifecycleContainers = HashMap<String, Any>()
    @JvmField val pendingResults = Bundle()
    @JvmField val parsedPendingResults = LinkedHashMap<String, Any?>()
    private var nextCode = 0x10000

    fun register(key: String, contract: Marker, callback: Function1<Any?, Any?>): RegisteredLauncher {
        requestCodeToKey[keyToRequestCode.getOrPut(key) { nextCode++ }] = key
        keyToCallback[key] = callback
        return RegisteredLauncher(this, key, contract)
    }

    fun launch(requestCode: Int, contract: Marker) {
        activity.requestPermissions(arrayOf("android.permission.POST_NOTIFICATIONS"), requestCode)
    }

    fun dispatchResult(requestCode: Int, granted: Boolean) {
        val key = keyToRequestCode.entries.firstOrNull { it.value == requestCode }?.key ?: return
        launchedKeys.remove(key)
        keyToCallback[key]?.invoke(granted)
    }
}

class RegisteredLauncher(@JvmField val registry: ResultRegistry, @JvmField val key: String, @JvmField val contract: Marker)

class RecordHolder {
    @JvmField var launcher: RegisteredLauncher? = null
}

class PermissionRequester(@JvmField val holder: RecordHolder)

// kotlin.Pair as RelayScreenKt reads it (fields).
class TextPair(@JvmField val first: Any?, @JvmField val second: Any?)
