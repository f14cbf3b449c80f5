// Stands in for compose-ui's Modifier chain and the foundation/ui modifier elements the screens build (padding, size, fill, weight, background, clickable, scroll, draw, semantics).
package unnamed

// Modifier's other names (UiModifier, ModifierSpec, ln0) are its supertypes, so every modifier is each of them.
interface UiModifier

interface ModifierSpec

interface ln0

interface Modifier : UiModifier, ModifierSpec, ln0 {
    fun then(other: Modifier): Modifier
}

// Elements compare by value, so an unchanged chain is not applied again on recomposition.
abstract class ModifierElement : Modifier {
    override fun then(other: Modifier): Modifier = if (other === ModifierRoot.INSTANCE) this else CombinedModifier(this, other)
}

// The empty modifier (Modifier.Companion) under all its names.
class ModifierRoot private constructor() : EmptyModifier, ModifierCompanion, in0 {
    override fun then(other: Modifier): Modifier = other

    companion object {
        @JvmField val INSTANCE = ModifierRoot()
    }
}

interface EmptyModifier : Modifier {
    companion object {
        @JvmField val INSTANCE: EmptyModifier = ModifierRoot.INSTANCE
    }
}

interface ModifierCompanion : Modifier {
    companion object {
        @JvmField val INSTANCE: ModifierCompanion = ModifierRoot.INSTANCE
    }
}

interface in0 : Modifier {
    companion object {
        @JvmField val a: in0 = ModifierRoot.INSTANCE
    }
}

data class CombinedModifier(val outer: Modifier, val inner: Modifier) : ModifierElement()

fun Modifier.elements(out: MutableList<Modifier> = ArrayList()): List<Modifier> {
    when (this) {
        is CombinedModifier -> {
            outer.elements(out)
            inner.elements(out)
        }
        is ModifierRoot -> {}
        else -> out.add(this)
    }
    return out
}

// Sizes in dp; NaN leaves a side to the content.
data class PaddingElement(val start: Float, val top: Float, val end: Float, val bottom: Float) : ModifierElement()

data class SizeElement(val width: Float, val height: Float) : ModifierElement()

data class FillElement(val widthFraction: Float, val heightFraction: Float) : ModifierElement()

data class WeightElement(val weight: Float, val fill: Boolean) : ModifierElement()

data class BackgroundElement(val color: Long, val shape: ShapeSpec?) : ModifierElement()

data class ClickableElement(val enabled: Boolean, val onClick: Function0<*>) : ModifierElement()

data class ScrollContainerElement(
    val overscroll: Any?,
    val flingBehavior: Any?,
    val bringIntoView: Any?,
    val interactionSource: Any?,
    val orientation: Axis,
    val state: ScrollPosition,
    val enabled: Boolean,
    val reverse: Boolean,
) : ModifierElement()

data class ScrollLayoutElement(val state: ScrollPosition) : ModifierElement()

interface ScrollConnection

class ScrollDispatcher

// Nested scrolling, position callbacks, custom drawing and semantics stay plain: the elements are kept, nothing reads them.
data class ScrollNestingElement(val connection: ScrollConnection, val dispatcher: ScrollDispatcher) : ModifierElement()

data class PositionCallbackElement(val callback: Function1<*, *>) : ModifierElement()

data class BehindDrawElement(val block: Function1<*, *>) : ModifierElement()

data class CachedDrawElement(val block: Function1<*, *>) : ModifierElement()

data class ContentDrawElement(val block: Function1<*, *>) : ModifierElement()

data class SemanticsElement(val block: Function1<*, *>) : ModifierElement()

interface ShapeSpec : FieldAppearance

object ShapeConstants {
    @JvmField val defaultShape = object : ShapeSpec {}
    @JvmField val rectangle = PlainShape()
}

enum class Axis { Vertical }

// ScrollState; the scroll offset is not tracked (no scrolling physics).
class ScrollPosition(initial: Int) {
    @JvmField val interactionSource = Any()

    companion object {
        @JvmField val SAVER = Any()
    }
}

object SaveableOps {
    // Remembered for the composition; nothing is saved across process death here.
    @JvmStatic
    fun rememberSaved(inputs: Array<Any?>, saver: Any?, init: Function0<*>, session: ComposerImpl, changed: Int): Any? {
        var value = session.rememberedValue()
        if (value === ComposeSlots.EMPTY) {
            value = init.invoke()
            session.updateRememberedValue(value)
        }
        return value
    }
}

object SizeModifiers {
    @JvmField val fillMaxSize: Modifier = FillElement(1f, 1f)

    @JvmStatic
    fun fillWidth(modifier: Modifier, fraction: Float): Modifier = modifier.then(FillElement(fraction, Float.NaN))

    @JvmStatic
    fun height(modifier: Modifier, dp: Float): Modifier = modifier.then(SizeElement(Float.NaN, dp))

    @JvmStatic
    fun size(modifier: Modifier, width: Float, height: Float): Modifier = modifier.then(SizeElement(width, height))

    @JvmStatic
    fun size(modifier: Modifier, dp: Float): Modifier = size(modifier, dp, dp)

    @JvmStatic
    fun fillMaxWidth(modifier: Modifier, fraction: Float): Modifier = fillWidth(modifier, fraction)

    @JvmStatic
    fun width(modifier: Modifier, dp: Float): Modifier = modifier.then(SizeElement(dp, Float.NaN))
}

object ModifierOps {
    // Composed modifiers are not used, so materializing leaves the chain as it is.
    @JvmStatic
    fun materialize(session: ComposerImpl, modifier: Modifier): Modifier = modifier
}

object SemanticsModifiers {
    @JvmStatic
    fun semantics(modifier: Modifier, block: Function1<*, *>): Modifier = modifier.then(SemanticsElement(block))
}
