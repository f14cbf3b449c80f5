// Stands in for compose-ui's layout nodes and foundation's Column/Row/Box/Spacer: each layout node is an Android ViewGroup measured by its policy.
package unnamed

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewConfiguration
import android.view.ViewGroup
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

// Bias -1 is start/top, 0 centre, 1 end/bottom; a one-axis alignment leaves the other at 0.
open class AlignmentSpec(@JvmField val horizontal: Float, @JvmField val vertical: Float) : se, te

// Main-axis arrangement: spacing between children (dp) and where the free space goes.
open class ArrangementSpec(@JvmField val spacing: Float, @JvmField val bias: Float) : gc, dc

// Arrangement.spacedBy; the alignment function is not called (children start at the top/start).
class SpacedArrangement(space: Float, rtlMirror: Boolean, alignment: Any?) : ArrangementSpec(space, -1f)

object StaticRefs {
    @JvmField val startAlignment = AlignmentSpec(-1f, 0f)
    @JvmField val centerVertically = AlignmentSpec(0f, 0f)
    @JvmField val topAlignment = AlignmentSpec(0f, -1f)
}

fun interface NodeConstructor {
    fun create(context: Context): View
}

fun interface NodeSetter : Setter, NodeUpdater {
    fun set(node: View, value: Any?)
}

// Layout data a node's modifier gives its parent; sizes in dp, NaN when not set.
class NodeParams : ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT) {
    @JvmField var widthDp = Float.NaN
    @JvmField var heightDp = Float.NaN
    @JvmField var fillWidth = Float.NaN
    @JvmField var fillHeight = Float.NaN
    @JvmField var weight = 0f
    @JvmField var weightFill = true
}

interface MeasurePolicy {
    fun measure(view: LayoutView, widthSpec: Int, heightSpec: Int)

    fun layout(view: LayoutView, width: Int, height: Int)
}

open class LayoutView(context: Context) : ViewGroup(context) {
    @JvmField var policy: MeasurePolicy = BoxPolicy(AlignmentSpec(-1f, -1f))
    @JvmField var scrollVertical = false
    private var contentHeight = 0
    private var lastY = 0f
    private var dragging = false

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        policy.measure(this, widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        policy.layout(this, r - l, b - t)
        contentHeight = (0 until childCount).maxOfOrNull { getChildAt(it).bottom + paddingBottom } ?: 0
        scrollBy(0, 0)
    }

    // A vertical scroll node follows a drag past the touch slop; a tap still reaches the child under it.
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (!scrollVertical) {
            return false
        }
        if (ev.actionMasked == MotionEvent.ACTION_DOWN) {
            lastY = ev.y
            dragging = false
        } else if (ev.actionMasked == MotionEvent.ACTION_MOVE && abs(ev.y - lastY) > ViewConfiguration.get(context).scaledTouchSlop) {
            dragging = true
        }
        return dragging
    }

    /**
     * Unlike Compose's verticalScroll, a released drag stops at once: the scroll only follows the
     * finger and never flings.
     */
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (!scrollVertical) {
            return super.onTouchEvent(ev)
        }
        if (ev.actionMasked == MotionEvent.ACTION_MOVE) {
            scrollBy(0, (lastY - ev.y).toInt())
        }
        lastY = ev.y
        return true
    }

    // Held between the top and the end of the content.
    override fun scrollTo(x: Int, y: Int) {
        super.scrollTo(x, min(y, contentHeight - height).coerceAtLeast(0))
    }

    fun setSize(width: Int, height: Int) {
        setMeasuredDimension(width, height)
    }

    override fun generateDefaultLayoutParams(): LayoutParams = NodeParams()

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams = NodeParams()

    override fun checkLayoutParams(p: LayoutParams?): Boolean = p is NodeParams
}

// A spacer takes only the size its modifier gives it.
class SpacerView(context: Context) : View(context) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(exact(widthMeasureSpec), exact(heightMeasureSpec))
    }

    private fun exact(spec: Int) = if (MeasureSpec.getMode(spec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(spec) else 0
}

internal fun px(view: View, dp: Float): Int = (dp * view.resources.displayMetrics.density + 0.5f).toInt()

private fun exactly(size: Int) = MeasureSpec.makeMeasureSpec(max(0, size), MeasureSpec.EXACTLY)

// avail < 0 means unbounded.
private fun childSpec(view: View, dp: Float, fill: Float, avail: Int): Int = when {
    // A dp size beats a fill fraction whatever their order in the modifier chain. In Compose, an
    // outer fill fixes the constraints and an inner size cannot change them.
    !dp.isNaN() -> exactly(px(view, dp))
    !fill.isNaN() && avail >= 0 -> exactly((avail * fill).toInt())
    avail >= 0 -> MeasureSpec.makeMeasureSpec(avail, MeasureSpec.AT_MOST)
    else -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
}

private fun available(spec: Int, padding: Int): Int =
    if (MeasureSpec.getMode(spec) == MeasureSpec.UNSPECIFIED) -1 else max(0, MeasureSpec.getSize(spec) - padding)

private fun resolve(spec: Int, size: Int): Int = when (MeasureSpec.getMode(spec)) {
    MeasureSpec.EXACTLY -> MeasureSpec.getSize(spec)
    MeasureSpec.AT_MOST -> min(size, MeasureSpec.getSize(spec))
    else -> size
}

private fun visibleChildren(view: ViewGroup): List<View> =
    (0 until view.childCount).map { view.getChildAt(it) }.filter { it.visibility != View.GONE }

private val View.params: NodeParams
    get() = layoutParams as? NodeParams ?: NodeParams()

// Column (vertical) or Row: children in order along the main axis, weights share what is left.
data class LinearPolicy(val vertical: Boolean, val arrangement: ArrangementSpec, val alignment: AlignmentSpec) : MeasurePolicy, r81, cl, ColumnMeasurePolicy, RowMeasurePolicy {
    private fun main(v: View) = if (vertical) v.measuredHeight else v.measuredWidth

    private fun cross(v: View) = if (vertical) v.measuredWidth else v.measuredHeight

    private fun measureChild(child: View, mainSpec: Int, crossSpec: Int) {
        if (vertical) child.measure(crossSpec, mainSpec) else child.measure(mainSpec, crossSpec)
    }

    override fun measure(view: LayoutView, widthSpec: Int, heightSpec: Int) {
        val padW = view.paddingLeft + view.paddingRight
        val padH = view.paddingTop + view.paddingBottom
        val availW = available(widthSpec, padW)
        val availH = if (view.scrollVertical) -1 else available(heightSpec, padH)
        val mainAvail = if (vertical) availH else availW
        val crossAvail = if (vertical) availW else availH
        val kids = visibleChildren(view)
        var used = px(view, arrangement.spacing) * max(0, kids.size - 1)
        var crossMax = 0
        var totalWeight = 0f
        for (c in kids) {
            val p = c.params
            if (p.weight > 0f) {
                totalWeight += p.weight
                continue
            }
            val left = if (mainAvail < 0) -1 else max(0, mainAvail - used)
            val mainSpec = if (vertical) childSpec(c, p.heightDp, p.fillHeight, left) else childSpec(c, p.widthDp, p.fillWidth, left)
            val crossSpec = if (vertical) childSpec(c, p.widthDp, p.fillWidth, crossAvail) else childSpec(c, p.heightDp, p.fillHeight, crossAvail)
            measureChild(c, mainSpec, crossSpec)
            used += main(c)
            crossMax = max(crossMax, cross(c))
        }
        if (totalWeight > 0f) {
            val rest = if (mainAvail < 0) 0 else max(0, mainAvail - used)
            for (c in kids) {
                val p = c.params
                if (p.weight <= 0f) {
                    continue
                }
                // Shares are truncated and the leftover pixels stay unused: 100 px over weights 1,
                // 1 and 1 gives 33 px each and leaves 1 px free.
                val share = (rest * p.weight / totalWeight).toInt()
                val mainSpec = if (p.weightFill) exactly(share) else MeasureSpec.makeMeasureSpec(share, MeasureSpec.AT_MOST)
                val crossSpec = if (vertical) childSpec(c, p.widthDp, p.fillWidth, crossAvail) else childSpec(c, p.heightDp, p.fillHeight, crossAvail)
                measureChild(c, mainSpec, crossSpec)
                used += main(c)
                crossMax = max(crossMax, cross(c))
            }
        }
        val width = if (vertical) crossMax else used
        val height = if (vertical) used else crossMax
        view.setSize(resolve(widthSpec, width + padW), resolve(heightSpec, height + padH))
    }

    override fun layout(view: LayoutView, width: Int, height: Int) {
        val kids = visibleChildren(view)
        val gap = px(view, arrangement.spacing)
        val mainSize = if (vertical) height - view.paddingTop - view.paddingBottom else width - view.paddingLeft - view.paddingRight
        val crossSize = if (vertical) width - view.paddingLeft - view.paddingRight else height - view.paddingTop - view.paddingBottom
        val used = kids.sumOf { main(it) } + gap * max(0, kids.size - 1)
        var pos = max(0, ((mainSize - used) * (1 + arrangement.bias) / 2).toInt())
        val crossBias = if (vertical) alignment.horizontal else alignment.vertical
        for (c in kids) {
            val off = ((crossSize - cross(c)) * (1 + crossBias) / 2).toInt()
            // x and y count from the left whatever the layout direction, so Start alignment and
            // the row order are not mirrored in right-to-left as Compose's Start is.
            val x = view.paddingLeft + if (vertical) off else pos
            val y = view.paddingTop + if (vertical) pos else off
            c.layout(x, y, x + c.measuredWidth, y + c.measuredHeight)
            pos += main(c) + gap
        }
    }
}

// Box: children on top of each other, placed by the alignment.
data class BoxPolicy(val alignment: AlignmentSpec) : MeasurePolicy, BoxMeasurePolicy {
    override fun measure(view: LayoutView, widthSpec: Int, heightSpec: Int) {
        val padW = view.paddingLeft + view.paddingRight
        val padH = view.paddingTop + view.paddingBottom
        val availW = available(widthSpec, padW)
        val availH = if (view.scrollVertical) -1 else available(heightSpec, padH)
        var w = 0
        var h = 0
        for (c in visibleChildren(view)) {
            val p = c.params
            c.measure(childSpec(c, p.widthDp, p.fillWidth, availW), childSpec(c, p.heightDp, p.fillHeight, availH))
            w = max(w, c.measuredWidth)
            h = max(h, c.measuredHeight)
        }
        view.setSize(resolve(widthSpec, w + padW), resolve(heightSpec, h + padH))
    }

    override fun layout(view: LayoutView, width: Int, height: Int) {
        val innerW = width - view.paddingLeft - view.paddingRight
        val innerH = height - view.paddingTop - view.paddingBottom
        for (c in visibleChildren(view)) {
            val x = view.paddingLeft + ((innerW - c.measuredWidth) * (1 + alignment.horizontal) / 2).toInt()
            val y = view.paddingTop + ((innerH - c.measuredHeight) * (1 + alignment.vertical) / 2).toInt()
            c.layout(x, y, x + c.measuredWidth, y + c.measuredHeight)
        }
    }
}

object ColumnLayouts {
    @JvmStatic
    fun columnPolicy(arrangement: ArrangementSpec, alignment: AlignmentSpec, session: ComposerImpl, changed: Int): MeasurePolicy =
        LinearPolicy(true, arrangement, alignment)
}

object RowLayouts {
    @JvmStatic
    fun rowPolicy(arrangement: ArrangementSpec, alignment: AlignmentSpec, session: ComposerImpl, changed: Int): MeasurePolicy =
        LinearPolicy(false, arrangement, alignment)
}

// Reads a node's modifier chain into its layout data, padding, background, click listener and scroll axis.
fun applyModifier(view: View, modifier: Modifier) {
    val p = NodeParams()
    var start = 0f
    var top = 0f
    var end = 0f
    var bottom = 0f
    // Every padding element becomes view padding and the background fills the whole view. The
    // modifier order, which in Compose decides whether the background covers the padding, has no
    // effect here.
    var background: BackgroundElement? = null
    var click: ClickableElement? = null
    var scroll = false
    for (e in modifier.elements()) {
        when (e) {
            is PaddingElement -> {
                start += e.start
                top += e.top
                end += e.end
                bottom += e.bottom
            }
            // The outermost size wins, as in Compose.
            is SizeElement -> {
                if (p.widthDp.isNaN()) p.widthDp = e.width
                if (p.heightDp.isNaN()) p.heightDp = e.height
            }
            is FillElement -> {
                if (p.fillWidth.isNaN()) p.fillWidth = e.widthFraction
                if (p.fillHeight.isNaN()) p.fillHeight = e.heightFraction
            }
            is WeightElement -> {
                p.weight = e.weight
                p.weightFill = e.fill
            }
            is zg0 -> {
                p.weight = e.weight
                p.weightFill = e.fill
            }
            is BackgroundElement -> background = e
            is ClickableElement -> click = e
            is ScrollContainerElement -> scroll = e.orientation == Axis.Vertical
        }
    }
    view.layoutParams = p
    // Start and end go to left and right with no regard to layout direction, while Compose swaps
    // them in right-to-left.
    view.setPadding(px(view, start), px(view, top), px(view, end), px(view, bottom))
    view.background = background?.let { ColorDrawable(argb(it.color)) }
    val onClick = click
    // Only a plain click listener is set and no press indication is drawn, unlike Compose's
    // clickable.
    if (onClick != null && onClick.enabled) {
        view.setOnClickListener { onClick.onClick.invoke() }
    } else {
        view.setOnClickListener(null)
        view.isClickable = false
    }
    // Only a vertical scroll container scrolls here; a horizontal one is dropped, where Compose's
    // horizontalScroll would scroll along x.
    if (view is LayoutView) {
        view.scrollVertical = scroll
    }
}

// Compose packs the ARGB colour in the high 32 bits.
fun argb(color: Long): Int = (color ushr 32).toInt()

object NodeOps {
    @JvmField val create = NodeConstructor { LayoutView(it) }
    @JvmField val setPolicy = NodeSetter { node, value ->
        (node as LayoutView).policy = value as MeasurePolicy
        node.requestLayout()
    }
    // These setters have empty bodies, so the composition-local map and key hash that Compose's
    // node setters store on the node are not kept.
    @JvmField val setLocals = NodeSetter { _, _ -> }
    @JvmField val setKeyHash = NodeSetter { _, _ -> }
    @JvmField val applyUpdates = NodeSetter { _, _ -> }
    @JvmField val setModifier = NodeSetter { node, value -> applyModifier(node, value as Modifier) }
}

// Updater: a setter runs on the current node when its value differs from the one stored in the slot.
object Updaters {
    @JvmStatic
    fun set(session: ComposerImpl, value: Any?, setter: NodeSetter) {
        if (session.changed(value)) {
            setter.set(session.currentNode!!, value)
        }
    }

    @JvmStatic
    fun setKeyHash(session: ComposerImpl, hash: Int, setter: NodeSetter) {
        set(session, hash, setter)
    }

    @JvmStatic
    fun apply(session: ComposerImpl, updater: NodeSetter) {
        updater.set(session.currentNode!!, Unit)
    }
}

object NodeHelpers {
    @JvmStatic
    fun setKeyHash(hash: Int, session: ComposerImpl, setter: NodeSetter, session2: ComposerImpl, updater: NodeSetter) {
        Updaters.setKeyHash(session, hash, setter)
        Updaters.apply(session2, updater)
    }
}

object LayoutOps {
    private val spacerNode = NodeConstructor { SpacerView(it) }

    @JvmStatic
    fun spacer(session: ComposerImpl, modifier: Modifier) {
        session.startReusableNode()
        if (session.inserting) session.createNode(spacerNode) else session.useNode()
        Updaters.set(session, modifier, NodeOps.setModifier)
        session.end(true)
    }
}
