// Stands in for the compose pieces SwitchingLambda's merged kinds use: context-menu items, the pager snap math, the animated offset, font spans, pointer input.
package unnamed

import android.graphics.Typeface
import android.text.style.TypefaceSpan
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

// Context-menu content: items added by the content lambda (each a composable taking composer and changed), shown in order.
class CollectorStyle

class ItemCollector {
    @JvmField val items = ArrayList<Function2<Any?, Any?, Any?>>()

    fun render(style: CollectorStyle?, composer: TreeComposer, changed: Int) {
        for (item in items) {
            item.invoke(composer, 0)
        }
    }
}

// Pager state as the snap-position math reads it.
fun interface DensityScale {
    fun toPx(dp: Float): Float
}

enum class LayoutDir { Ltr, Rtl }

class PagerLayout(@JvmField val orientation: Axis?, @JvmField val pageSize: Int, @JvmField val pageSpacing: Int)

abstract class PagerModel {
    @JvmField var density: DensityScale = DensityScale { it }
    @JvmField var layout = PagerLayout(null, 0, 0)
    // Drag distance in px away from the current page.
    @JvmField var dragOffset = 0f
    @JvmField var lastVelocity = 0f

    fun layoutInfo(): PagerLayout = layout

    fun pageExtent(): Float = (layout.pageSize + layout.pageSpacing).toFloat()

    // The page count function and the current page are states, so a pager and its dots follow them.
    @JvmField val pageCountState = StateCell(null)
    private val page = StateCell(0)

    fun getCurrentPage(): Int = page.value as Int

    // Pages change at once (no scroll animation).
    fun scrollToPage(target: Int) {
        page.value = target.coerceIn(0, ((pageCountState.value as Function0<*>).invoke() as Int) - 1)
    }

    companion object {
        @JvmField val saver = PagerSaver()
    }
}

class DefaultPagerModel : PagerModel()

object PagerMath {
    // Moving toward the next page: a fling's sign, else the drag's.
    @JvmStatic
    fun isForward(pager: PagerModel, velocity: Float): Boolean = (if (velocity != 0f) velocity else -pager.dragOffset) < 0f

    @JvmStatic
    fun currentOffset(pager: PagerModel): Float = pager.dragOffset
}

class SnapSpec

object SnapDefaults {
    @JvmField val DEFAULT = SnapSpec()
}

// Offset packed as two floats in a long (x high, y low); the animated offset follows its target (animations jump).
class PackedOffset(@JvmField val packed: Long) {
    override fun equals(other: Any?): Boolean = other is PackedOffset && other.packed == packed

    override fun hashCode(): Int = packed.hashCode()
}

class ValueConverter

object AnimDefaults {
    @JvmField val converter = ValueConverter()
    // 0.5 px in both directions.
    @JvmField val threshold = (0.5f.toRawBits().toLong() shl 32) or 0.5f.toRawBits().toLong()
}

class AnimationState(initial: Any?) {
    @JvmField val cell = StateCell(initial)
}

// Animatable: value() is the current value, targetState the last target; snapTo jumps to it.
class AnimatedValue(initial: Any?, converter: ValueConverter?, visibilityThreshold: Any?, defaultsMask: Int) {
    @JvmField val state = AnimationState(initial)
    @JvmField val targetState = StateCell(initial)

    fun value(): Any? = state.cell.value

    fun snapTo(target: Any?) {
        targetState.value = target
        state.cell.value = target
    }
}

// Reads the animation's current value (kind 2: an offset).
class StateReader(private val state: AnimationState, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? = state.cell.value
}

// The animated-offset effect: each frame the animation jumps to the target the derived state reads.
class OffsetFollower(private val target: ValueHolder, private val animation: AnimatedValue) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (scope.isActive) {
            val value = target.value
            if (value != animation.targetState.value) {
                animation.snapTo(value)
            }
            delay(16)
        }
    }
}

// Text span styling resolved through the paragraph's font resolver.
class FontFamilyRef

class FontWeightValue(@JvmField val weight: Int) {
    companion object {
        @JvmField val DEFAULT = FontWeightValue(400)
    }
}

class FontStyleValue(@JvmField val value: Int)

class FontSynthesisValue(@JvmField val value: Int)

class SpanStyleInfo(
    @JvmField val fontFamily: FontFamilyRef?,
    @JvmField val weight: FontWeightValue?,
    @JvmField val fontStyle: FontStyleValue?,
    @JvmField val synthesis: FontSynthesisValue?,
)

class AnnotatedTextHolder(@JvmField val state: Any?)

class ResolvedFont(@JvmField val value: Any?)

// Resolved typefaces, newest first.
class ResolvedLink(font: ResolvedFont?, @JvmField val next: ResolvedLink?) {
    @JvmField val value: Any? = font?.value ?: next?.value
}

fun interface FontResolver {
    fun resolve(family: FontFamilyRef?, weight: FontWeightValue, style: Int, synthesis: Int): ResolvedFont?
}

class TextParagraphState(@JvmField val resolver: Any?) {
    @JvmField var resolvedChain: ResolvedLink? = null
}

class FontSpan(kind: Int, typeface: Typeface) : TypefaceSpan(typeface)

// Pointer input: the element is kept on the chain; the host views dispatch no pointer events to it.
interface InputTarget

data class PointerInputElement(val key: Any?, val handler: PointerInputEventHandler) : ModifierElement()

object PointerInputs {
    @JvmStatic
    fun attach(modifier: UiModifier, key: Any?, handler: PointerInputEventHandler): UiModifier = (modifier as Modifier).then(PointerInputElement(key, handler))
}

// Disposing the input modifier cancels the gesture job still running.
class DisposeCallback(private val activeJob: MutableValueHolder, private val target: InputTarget) : Function1<Any?, Any?> {
    override fun invoke(scope: Any?): Any? = DisposeAction {
        (activeJob.value as Job?)?.cancel()
        activeJob.value = null
    }
}

// The gesture loop: keeps its job in activeJob and hands events to the newest onEvent; here it waits for events that never come.
class GestureHandler(
    private val scope: CoroutineScope,
    private val activeJob: MutableValueHolder,
    private val target: InputTarget,
    private val onEvent: MutableValueHolder,
) : PointerInputEventHandler {
    override suspend fun invoke(pointerScope: Any?) {
        activeJob.value = scope.coroutineContext[Job]
        awaitCancellation()
    }
}
