// Stands in for the obfuscated Compose ui/foundation/material3 names of the transfer and network screens; each reaches the readable stand-in.
package unnamed

import android.view.View

// Alignment.Horizontal / Alignment.Vertical and Arrangement.Vertical / Horizontal: supertypes of AlignmentSpec / ArrangementSpec.
interface se

interface te

interface gc

interface dc

// RowMeasurePolicy / ColumnMeasurePolicy: supertypes of LinearPolicy.
interface r81

interface cl

// RowScope, given to NavigationBarItem.
interface s81

// ImageVector: supertypes of VectorImage.
interface q90

interface VectorIcon

// ComposableLambda: supertype of ComposableContent.
interface `in` : Function2<Any?, Any?, Any?>

// CompositionLocal: supertype of LocalKey.
interface CompositionLocal

// TextStyle: supertype of TextStyle; d merges another style over this one (NaN size, no colour keep this one's).
interface so1 {
    fun d(other: so1): so1 {
        val a = this as TextStyle
        val b = other as TextStyle
        return TextStyle(if (b.fontSize.isNaN()) a.fontSize else b.fontSize, a.bold || b.bold, if (b.color == 0L || b.color == 16L) a.color else b.color)
    }
}

// Typography: supertype of TypeScale; c, f, h are title styles, k body, l and o labels.
open class Typography(title: so1, caption: so1) {
    @JvmField val c = title
    @JvmField val f = title
    @JvmField val h = title
    @JvmField val k = caption
    @JvmField val l = caption
    @JvmField val o = caption
}

fun interface yo : NodeConstructor

fun interface pa : NodeSetter

// LayoutWeightElement.
data class zg0(val weight: Float, val fill: Boolean) : ModifierElement()

object w4 {
    @JvmField val b: dc = CoreOps.startArrangement
    @JvmField val c: gc = CoreOps.topArrangement

    // The Computer and cellular-signal icons.
    @JvmStatic
    fun w(): q90 = computerIcon

    @JvmStatic
    fun v(): q90 = cellularIcon

    private val computerIcon = VectorImage("Outlined.Computer", 24f, 24f, emptyList())
    private val cellularIcon = VectorImage("Outlined.SignalCellularAlt", 24f, 24f, emptyList())
}

// The Wi-Fi icon.
object ch0 {
    private val wifiIcon = VectorImage("Outlined.Wifi", 24f, 24f, emptyList())

    @JvmStatic
    fun u(): q90 = wifiIcon
}

object q81 {
    @JvmStatic
    fun a(horizontal: dc, vertical: te, composer: lo, changed: Int): r81 =
        RowLayouts.rowPolicy(horizontal as ArrangementSpec, vertical as AlignmentSpec, composer as ComposerImpl, changed) as r81
}

object al {
    @JvmStatic
    fun a(vertical: gc, horizontal: se, composer: lo, changed: Int): cl =
        ColumnLayouts.columnPolicy(vertical as ArrangementSpec, horizontal as AlignmentSpec, composer as ComposerImpl, changed) as cl
}

// ComposeUiNode.Companion: node factory and setters.
object ao {
    @JvmField val b = yo { NodeOps.create.create(it) }
    @JvmField val c = pa { node: View, value: Any? -> NodeOps.setModifier.set(node, value) }
    @JvmField val d = pa { node: View, value: Any? -> NodeOps.setLocals.set(node, value) }
    @JvmField val e = pa { node: View, value: Any? -> NodeOps.setPolicy.set(node, value) }
    @JvmField val f = pa { node: View, value: Any? -> NodeOps.setKeyHash.set(node, value) }
    @JvmField val g: b4 = b4.l
}

// Updater.set / set(hash) / update; a holds the cached NetworkCheck icon, s gives the premium icon.
object mg0 {
    @JvmField var a: q90? = null

    @JvmStatic
    fun C(composer: lo, value: Any?, setter: pa) = Updaters.set(composer as ComposerImpl, value, setter)

    @JvmStatic
    fun t(composer: lo, hash: Int, setter: pa) = Updaters.setKeyHash(composer as ComposerImpl, hash, setter)

    @JvmStatic
    fun z(composer: lo, updater: b4) = Updaters.apply(composer as ComposerImpl, NodeOps.applyUpdates)

    // The WorkspacePremium icon.
    @JvmStatic
    fun s(): q90 = premiumIcon

    private val premiumIcon = VectorImage("Outlined.WorkspacePremium", 24f, 24f, emptyList())
}

// fillMaxWidth / height / width / size.
object ef1 {
    @JvmStatic
    fun b(modifier: ln0, fraction: Float): ln0 = SizeModifiers.fillWidth(modifier as Modifier, fraction)

    @JvmStatic
    fun c(modifier: ln0, dp: Float): ln0 = SizeModifiers.height(modifier as Modifier, dp)

    @JvmStatic
    fun i(modifier: ln0, dp: Float): ln0 = (modifier as Modifier).then(SizeElement(dp, Float.NaN))

    @JvmStatic
    fun f(modifier: ln0, dp: Float): ln0 = SizeModifiers.size(modifier as Modifier, dp, dp)
}

object pr1 {
    @JvmField val a: CompositionLocal = TypographyLocal.LOCAL
}

// The emphasis style merged into labels.
object xo1 {
    @JvmField val e: so1 = TextStyle(Float.NaN, true, 0L)
}

object bo1 {
    @JvmStatic
    fun b(text: String, modifier: ln0?, color: Long, fontSize: Long, letterSpacing: Long, align: Any?, lineHeight: Long, overflow: Int,
          softWrap: Boolean, maxLines: Int, minLines: Int, style: so1?, composer: lo, changed: Int, changed1: Int, defaults: Int) =
        TextViews.text(text, modifier as Modifier?, color, fontSize, letterSpacing, align, lineHeight, overflow, softWrap, maxLines, minLines,
            style, composer as ComposerImpl, changed, changed1, defaults)
}

// ImageVector.Builder, SolidColor and PathBuilder under their short names.
class p90(name: String, width: Float, height: Float, viewportWidth: Float, viewportHeight: Float, tint: Long, blendMode: Int,
          autoMirror: Boolean, mask: Int) : VectorBuilder(name, width, height, viewportWidth, viewportHeight, tint, blendMode, autoMirror, mask) {
    fun b(): q90 = build()

    companion object {
        @JvmStatic
        fun a(builder: p90, nodes: List<*>, fill: ch1) = VectorBuilder.addPath(builder, nodes, fill)
    }
}

class ch1(color: Long) : SolidFill(color)

object ss1 {
    @JvmField val a: Int = FillTypes.DEFAULT
}

class z60(initialCapacity: Int) : PathSketch(initialCapacity) {
    @JvmField val a: ArrayList<Any> = nodes

    fun j(x: Float, y: Float) = moveTo(x, y)

    fun h(x: Float, y: Float) = lineTo(x, y)

    fun i(dx: Float, dy: Float) = lineToRelative(dx, dy)

    fun f(x: Float) = add("H", x)

    fun g(dx: Float) = horizontalRelative(dx)

    fun n(y: Float) = add("V", y)

    fun o(dy: Float) = verticalRelative(dy)

    fun d(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveTo(x1, y1, x2, y2, x3, y3)

    fun e(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveToRelative(x1, y1, x2, y2, x3, y3)

    fun c() = close()
}

// Color: a holds the packed value; b is Black, g Unspecified, b(alpha, color) the colour with that alpha.
class nk(@JvmField val a: Long) {
    companion object {
        @JvmField val b: Long = ColorConstants.BLACK
        @JvmField val g: Long = 16L

        @JvmStatic
        fun b(alpha: Float, color: Long): Long =
            ((color ushr 32) and 0xFFFFFFL or ((alpha * 255f + 0.5f).toLong() shl 24)) shl 32
    }
}

// material3 ColorScheme; Y caches the default NavigationBarItem colours.
class rk {
    @JvmField var Y: zp0? = null
}

// A colour-scheme token with its colour.
class sk(@JvmField val color: Long)

object tk {
    @JvmField val a: CompositionLocal = LocalKey { rk() }

    @JvmStatic
    fun c(scheme: rk, token: sk): Long = token.color
}

// NavigationBar tokens (active icon, indicator, active label, inactive icon, inactive label); e0 caches the FolderOpen icon.
object qe0 {
    @JvmField val v = sk(0xFF1A73E8L shl 32)
    @JvmField val w = sk(0xFFD2E3FCL shl 32)
    @JvmField val y = sk(0xFF1C1B1FL shl 32)
    @JvmField val z = sk(0xFF5F6368L shl 32)
    @JvmField val A = sk(0xFF5F6368L shl 32)
    @JvmField var e0: q90? = null
}

// NavigationBarItemColors: selected icon, selected text, indicator, unselected icon, unselected text, disabled icon, disabled text.
class zp0(@JvmField val a: Long, @JvmField val b: Long, @JvmField val c: Long, @JvmField val d: Long, @JvmField val e: Long,
          @JvmField val f: Long, @JvmField val g: Long)

// NavigationBarItem: a clickable column, one equal share of the bar, with the icon over the label; the selected item sits on the indicator colour.
object kq0 {
    @JvmStatic
    fun b(scope: s81?, selected: Boolean, onClick: Function0<*>, icon: `in`, modifier: ln0?, enabled: Boolean, label: `in`,
          alwaysShowLabel: Boolean, colors: zp0, composer: lo, changed: Int) {
        val session = composer as ComposerImpl
        val base = ((modifier as? Modifier) ?: ModifierRoot.INSTANCE).then(WeightElement(1f, true))
        val item = SupportOps.paddingSymmetric(if (selected) base.then(BackgroundElement(colors.c, null)) else base, 12f, 8f, 0)
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        Updaters.set(session, ColumnLayouts.columnPolicy(CoreOps.topArrangement, AlignmentSpec(0f, 0f), session, 0), NodeOps.setPolicy)
        Updaters.set(session, item.then(ClickableElement(true, onClick)), NodeOps.setModifier)
        icon.invoke(session, 0)
        label.invoke(session, 0)
        session.end(true)
    }
}

// ColumnScope, the receiver of a card's content; nothing is read from it.
interface ColumnScope

// TextAlign; the text stand-in keeps its default alignment.
class dl1(@JvmField val a: Int)

// Icon.
object l90 {
    @JvmStatic
    fun a(changed: Int, defaults: Int, tint: Long, composer: lo, icon: q90?, modifier: ln0?, description: String?) =
        IconKt.icon(changed, defaults, tint, composer as ComposerImpl, icon as VectorImage?, modifier as Modifier?, description)
}

// ComposeUiNode.Companion, whose members ao holds.
object bo {
    @JvmField val b: Any = ao
}

// Updater.set(compositeKeyHash) followed by the apply callback.
object t10 {
    @JvmStatic
    fun r(hash: Int, composer: lo, setter: pa, composer2: lo, updater: b4) =
        NodeHelpers.setKeyHash(hash, composer as ComposerImpl, setter, composer2 as ComposerImpl, NodeOps.applyUpdates)
}
