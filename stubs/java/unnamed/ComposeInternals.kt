// Stands in for the compose/androidx internals behind DispatchTask, the restart wrappers, DelegatingStateHolder, the switch thumb node and RippleConfig.
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Parcel
import android.os.Parcelable
import android.view.ActionMode
import android.view.View
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// What DispatchTask disposes, by kind.
class ResultPayload(@JvmField val resultCode: Int, @JvmField val data: Intent?) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(resultCode)
        dest.writeParcelable(data, flags)
    }

    override fun toString(): String = "ActivityResult{resultCode=$resultCode, data=$data}"
}

class OnDisposeHolder(@JvmField val onDispose: Function0<*>)

fun interface CompositionHandle {
    fun dispose()
}

class DialogLayout(context: Context) : View(context) {
    @JvmField var composition: CompositionHandle? = null
}

class DialogWrapper(context: Context, @JvmField val dialogLayout: DialogLayout) : Dialog(context)

fun interface ActionHandle {
    fun cancel()
}

class SelectionManager {
    @JvmField var pendingAction: ActionHandle? = null

    fun reset() {
        pendingAction = null
    }
}

class ComposeOwnerView(@JvmField val selectionManager: SelectionManager) {
    @JvmField var actionMode: ActionMode? = null
}

fun interface PendingCall {
    fun cancel()
}

class CallTracker {
    @JvmField val calls = CopyOnWriteArrayList<PendingCall>()
}

fun interface ClosableResource {
    fun close()
}

class ResourceState(@JvmField val current: State)

fun interface ListenerRegistration {
    fun unregister()
}

class ObserverHolder(@JvmField var observer: Any?)

class ActiveToken {
    @JvmField var active = true
}

class ActiveTokenHolder(@JvmField var token: ActiveToken?)

class DisposableFlag {
    @JvmField var disposed = false
}

fun interface Releasable {
    fun release()
}

// The composables the restart wrappers replay; each sets its wrapper as the group's restart block.
class ColorSpec

class LabelText

class SurfaceStyle

object ActionComposables {
    // A clickable box around the content.
    @JvmStatic
    fun content(modifier: ModifierSpec?, onAction: Function0<*>, colors: ColorSpec?, content: ComposableContent, composer: UiComposer, changed: Int, defaults: Int) {
        val session = composer as ComposerImpl
        session.startRestartGroup(-1231)
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        Updaters.set(session, BoxPolicy(AlignmentSpec(0f, 0f)), NodeOps.setPolicy)
        Updaters.set(session, ((modifier as? Modifier) ?: ModifierRoot.INSTANCE).then(ClickableElement(true, onAction)), NodeOps.setModifier)
        content.invoke(session, 0)
        session.end(true)
        session.endRestartGroup()?.block = ComposableCallWrapper(modifier, onAction, colors, content, changed, defaults)
    }
}

object DebugPanelLayout {
    // A surface: the content on a box filled with the first colour.
    @JvmStatic
    fun render(modifier: UiModifier?, firstValue: Long, secondValue: Long, style: SurfaceStyle?, content: ComposableContent, composer: ComposeContext, changed: Int) {
        val session = composer as ComposerImpl
        session.startRestartGroup(-1232)
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        Updaters.set(session, BoxPolicy(AlignmentSpec(-1f, -1f)), NodeOps.setPolicy)
        Updaters.set(session, ((modifier as? Modifier) ?: ModifierRoot.INSTANCE).then(BackgroundElement(firstValue, null)), NodeOps.setModifier)
        content.invoke(session, 0)
        session.end(true)
        session.endRestartGroup()?.block = DebugPanelBinder(modifier, firstValue, secondValue, style, content, changed)
    }
}

// A composable-singletons body that shows nothing.
object ComposableBody : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? = Unit
}

// A CompositionLocal with its default holder and provided values.
interface MutationPolicy

object PolicyFactory {
    @JvmField val defaultPolicy: MutationPolicy = object : MutationPolicy {}
}

class ProvidedEntry(
    @JvmField val local: ProvidableLocal,
    @JvmField val value: Any?,
    @JvmField val explicitNull: Boolean,
    @JvmField val policy: MutationPolicy?,
    @JvmField val canOverride: Boolean,
)

// Reads its value through compute, given the current locals.
class ComputedValueHolder(private val compute: Function1<Any?, Any?>) : ValueHolder {
    override val value: Any?
        get() = compute.invoke(ComposerImpl.current?.currentLocals())
}

abstract class ProvidableLocal(@JvmField val defaultFactory: Function0<*>) {
    abstract fun defaultProvidedValue(value: Any?): ProvidedEntry

    open fun defaultValueHolder(): ValueHolder = ComputedValueHolder { defaultFactory.invoke() }
}

// Variant 12: the default of a computed local, which its holder supplies instead.
class DefaultValueFactory(private val variant: Int) : Function0<Any?> {
    override fun invoke(): Any? = throw IllegalStateException("Unexpected call to default provider")
}

// A layout modifier node (Modifier.Node + LayoutModifierNode) as the switch thumb uses it.
abstract class NodeBase {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    fun nodeScope(): CoroutineScope = scope

    open fun onAttach() {}

    open fun shouldAutoInvalidate(): Boolean = true
}

interface MeasureOutcome

class PlacedChild(@JvmField val width: Int, @JvmField val height: Int) {
    @JvmField var x = 0
    @JvmField var y = 0
}

interface MeasurableChild {
    fun widthForHeight(height: Int): Int

    fun heightForWidth(width: Int): Int

    fun measure(constraints: Long): PlacedChild
}

interface MeasureContext {
    fun toPx(dp: Float): Float

    fun toDp(px: Float): Float

    fun layout(width: Int, height: Int, alignmentLines: Map<*, *>, placement: PlaceAction): MeasureOutcome
}

interface MeasuringNode {
    fun measure(scope: MeasureContext, child: MeasurableChild, constraints: Long): MeasureOutcome
}

// Places the thumb at the offset animation's current value, or the measured offset before it exists.
class PlaceAction(private val placed: PlacedChild, private val owner: AnimatedOffsetModifier, private val offset: Float) : Function1<Any?, Unit> {
    override fun invoke(scope: Any?) {
        placed.x = ((owner.offsetAnim?.value() as Float?) ?: offset).toInt()
    }
}

// Material 3 switch sizes in dp.
object SwitchTokens {
    @JvmField val pressedPadding = 2f
    @JvmField val pressedSize = 28f
}

object ThumbDims {
    @JvmField val uncheckedSize = 16f
    @JvmField val size = 24f
    @JvmField val trackHeight = 32f
    @JvmField val trackWidth = 52f
    @JvmField val trackPadding = 4f
}

// Constraints packed as 16 bits each: min width, max width, min height, max height (high to low).
object ConstraintFactory {
    @JvmStatic
    fun exact(minWidth: Int, maxWidth: Int, minHeight: Int, maxHeight: Int): Long =
        (minWidth.toLong() shl 48) or (maxWidth.toLong() shl 32) or (minHeight.toLong() shl 16) or maxHeight.toLong()
}

object ConstraintBits {
    @JvmStatic
    fun widthBound(constraints: Long): Int = ((constraints ushr 32) and 0xFFFF).toInt()

    @JvmStatic
    fun heightBound(constraints: Long): Int = (constraints and 0xFFFF).toInt()
}

object EmptyLines {
    @JvmField val NONE: Map<Any?, Any?> = emptyMap()
}

// Variant 11 collects the thumb's press interactions; no interactions are emitted here, so it ends at once.
class NodeJob(private val owner: AnimatedOffsetModifier, completion: Any?, private val variant: Int) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {}
}

// Moves the size (which 0) or offset (which 1) animation to the target; animations jump.
class AnimateJob(private val owner: AnimatedOffsetModifier, private val target: Float, completion: Any?, private val which: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val animation = (if (which == 0) owner.sizeAnim else owner.offsetAnim)
            ?: AnimatedValue(target, null, null, 0).also { if (which == 0) owner.sizeAnim = it else owner.offsetAnim = it }
        animation.snapTo(target)
    }
}

// A ripple indication node; ripples stay plain here.
interface NodeHandle

interface NodeFactory {
    fun createNode(source: InteractionSource): NodeHandle
}

class RippleDrawNode(
    @JvmField val source: InteractionSource,
    @JvmField val enabled: Boolean,
    @JvmField val radius: Float,
    @JvmField val colorProducer: ProducerLambda,
) : NodeHandle

// Variant 1: the ripple colour held by the RippleConfig.
class ProducerLambda(private val variant: Int, private val captured: Any?) : Function0<Any?> {
    override fun invoke(): Any? = (captured as RippleConfig).durationMs
}

object DpValues {
    @JvmStatic
    fun equal(a: Float, b: Float): Boolean = a == b
}

object Hashing {
    @JvmStatic
    fun combineFloat(value: Float, hash: Int, multiplier: Int): Int = hash * multiplier + value.hashCode()
}
