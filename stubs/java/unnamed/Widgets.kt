// Stands in for material/foundation composables (Text, Icon, IconButton, Popup), effects, collectAsState, padding helpers and ImageVector building, shown as Android views.
package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.view.View
import android.widget.TextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

// LaunchedEffect: the block runs in a coroutine on the main thread while the effect stays in the composition.
class LaunchedEffectJob(private val block: Function2<*, *, *>) : RememberObserver {
    private var job: Job? = null

    @Suppress("UNCHECKED_CAST")
    override fun onRemembered() {
        job = CoroutineScope(Dispatchers.Main).launch(block = block as suspend CoroutineScope.() -> Unit)
    }

    override fun onForgotten() {
        job?.cancel()
    }
}

// DisposableEffectResult: what a disposable effect returns, disposed when the effect leaves.
fun interface DisposeAction {
    fun dispose()
}

class DisposableEffectJob(private val effect: Function1<Any?, Any?>) : RememberObserver {
    private var result: Any? = null

    override fun onRemembered() {
        result = effect.invoke(Unit)
    }

    override fun onForgotten() {
        (result as? DisposeAction)?.dispose()
    }
}

// rememberCoroutineScope: a main-thread scope (LaunchScope in the screens) cancelled when it leaves the composition.
interface LaunchScope : CoroutineScope

class CompositionScope : LaunchScope, RememberObserver {
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    override fun onRemembered() {}

    override fun onForgotten() {
        coroutineContext.cancel()
    }
}

// updateChangedFlags; this runtime never skips on changed flags, so they pass unchanged.
object ChangedFlags {
    @JvmStatic
    fun update(flags: Int): Int = flags
}

object ComposeSupport {
    @JvmStatic
    fun updateFlags(flags: Int): Int = ChangedFlags.update(flags)

    // The Route icon, built once by NetworkStatusRenderer, and the Usb icon.
    @JvmField var cachedRouteIcon: VectorIcon? = null
    private val usb = VectorImage("Outlined.Usb", 24f, 24f, emptyList())

    @JvmStatic
    fun usbIcon(): VectorIcon = usb
}

// Effects and arrangements under OnboardingScreens' names.
object ComposeBasics {
    @JvmField val topArrangement = CoreOps.topArrangement
    @JvmField val startArrangement = CoreOps.startArrangement
    // Arrangement.SpaceBetween; the stand-in places the children from the start.
    @JvmField val spacedArrangement = CoreOps.startArrangement

    @JvmStatic
    fun createCoroutineScope(composer: UiComposer): CompositionScope = CompositionScope()

    @JvmStatic
    fun LaunchedEffect(composer: UiComposer, key: Any?, block: Function2<*, *, *>) = CoreOps.launchedEffect(composer as ComposerImpl, key, block)
}

object Effects {
    // A new key disposes the running effect and starts the new one.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun disposableEffect(key: Any?, effect: Function1<*, *>, composer: UiComposer) {
        val changed = composer.changed(key)
        if (changed || composer.rememberedValue() === ComposeSlots.EMPTY) {
            composer.updateRememberedValue(DisposableEffectJob(effect as Function1<Any?, Any?>))
        }
    }
}

object CoreOps {
    @JvmField val topArrangement = ArrangementSpec(0f, -1f)
    @JvmField val startArrangement = ArrangementSpec(0f, -1f)

    // A new key replaces (cancels) the running effect and launches the new block.
    @JvmStatic
    fun launchedEffect(session: ComposerImpl, key: Any?, block: Function2<*, *, *>) {
        val changed = session.changed(key)
        val effect = session.rememberedValue()
        if (changed || effect === ComposeSlots.EMPTY) {
            session.updateRememberedValue(LaunchedEffectJob(block))
        }
    }

    // IconButton: a 48 dp box with the content centred, clickable. The one caller leaves enabled at its
    // default (true), for which compiled code passes false in that slot.
    @JvmStatic
    fun iconButton(
        changed: Int,
        content: ComposableContent,
        session: ComposerImpl,
        modifier: Any?,
        colors: Any?,
        interactionSource: Any?,
        onClick: Function0<*>,
        enabledSlot: Boolean,
    ) {
        session.startReusableNode()
        if (session.inserting) session.createNode(NodeOps.create) else session.useNode()
        Updaters.set(session, BoxPolicy(AlignmentSpec(0f, 0f)), NodeOps.setPolicy)
        val base = (modifier as? Modifier) ?: ModifierRoot.INSTANCE
        Updaters.set(session, SizeModifiers.size(base, 48f, 48f).then(ClickableElement(true, onClick)), NodeOps.setModifier)
        content.invoke(session, 0)
        session.end(true)
    }
}

object StateOps {
    // collectAsState: a remembered state holding the flow's latest value, filled by an effect keyed on the flow.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun collectState(flow: Any?, session: ComposerImpl): StateCell {
        var cell = session.rememberedValue()
        if (cell === ComposeSlots.EMPTY) {
            cell = StateCell((flow as? StateFlow<*>)?.value)
            session.updateRememberedValue(cell)
        }
        val state = cell as StateCell
        val collect: suspend CoroutineScope.() -> Unit = { (flow as Flow<Any?>).collect { state.value = it } }
        CoreOps.launchedEffect(session, flow, collect as Function2<*, *, *>)
        return state
    }

    // graphicsLayer: clipping and layer properties stay plain.
    @JvmStatic
    fun layerWith(modifier: Modifier, scaleX: Float, scaleY: Float, alpha: Float, shape: ShapeSpec?, mask: Int): Modifier = modifier
}

object SupportOps {
    @JvmField var cloudDownloadIcon: VectorImage? = null
    @JvmField val topRightAlignment = AlignmentSpec(1f, -1f)
    @JvmField val topLeftAlignment = AlignmentSpec(-1f, -1f)

    // Bit i of mask set: argument i (after the modifier) takes its default, 0.
    @JvmStatic
    fun paddingSymmetric(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int): Modifier {
        val h = if ((mask and 1) != 0) 0f else horizontal
        val v = if ((mask and 2) != 0) 0f else vertical
        return modifier.then(PaddingElement(h, v, h, v))
    }

    @JvmStatic
    fun paddingEdges(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): Modifier =
        modifier.then(
            PaddingElement(
                if ((mask and 1) != 0) 0f else start,
                if ((mask and 2) != 0) 0f else top,
                if ((mask and 4) != 0) 0f else end,
                if ((mask and 8) != 0) 0f else bottom,
            )
        )

    // rememberComposableLambda: one remembered lambda object whose block is the latest one.
    @JvmStatic
    fun rememberLambda(key: Int, block: Any?, session: ComposerImpl): ComposableContent {
        var content = session.rememberedValue()
        if (content === ComposeSlots.EMPTY) {
            content = ComposableContent(key, true, block)
            session.updateRememberedValue(content)
        }
        (content as ComposableContent).block = block
        return content
    }
}

object TextViews {
    private val textNode = NodeConstructor { TextView(it) }

    // Text as a TextView. Colour 0 or Unspecified (16) and font size 0 take the style's; sizes are packed TextUnits (sp).
    @JvmStatic
    fun text(
        text: String,
        modifier: Modifier?,
        color: Long,
        fontSize: Long,
        letterSpacing: Long,
        textAlign: Any?,
        lineHeight: Long,
        overflow: Int,
        softWrap: Boolean,
        maxLines: Int,
        minLines: Int,
        style: Any?,
        session: ComposerImpl,
        changed: Int,
        changed1: Int,
        defaults: Int,
    ) {
        session.startReusableNode()
        if (session.inserting) session.createNode(textNode) else session.useNode()
        Updaters.set(session, modifier ?: ModifierRoot.INSTANCE, NodeOps.setModifier)
        val view = session.currentNode as TextView
        val textStyle = style as? TextStyle
        val styleColor = textStyle?.color ?: 0L
        val packed = if (color != 0L && color != 16L) color else if (styleColor != 0L && styleColor != 16L) styleColor else 0xFF1C1B1FL shl 32
        val size = if ((fontSize ushr 32) == 1L) java.lang.Float.intBitsToFloat(fontSize.toInt()) else textStyle?.fontSize ?: 14f
        if (view.text.toString() != text) {
            view.text = text
        }
        view.setTextColor(argb(packed))
        view.textSize = if (size.isNaN()) 14f else size
        view.setTypeface(null, if (textStyle?.bold == true) Typeface.BOLD else Typeface.NORMAL)
        val lines = if (maxLines > 0) maxLines else Int.MAX_VALUE
        if (view.maxLines != lines) {
            view.maxLines = lines
        }
        session.end(true)
    }
}

// An icon shows as a solid round shape of its size in its tint.
class IconView(context: Context) : View(context) {
    @JvmField var image: VectorImage? = null
    @JvmField var tint = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val w = px(this, image?.defaultWidth ?: 24f)
        val h = px(this, image?.defaultHeight ?: 24f)
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = tint
        canvas.drawOval(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }
}

object IconKt {
    private val iconNode = NodeConstructor { IconView(it) }

    // Tint 0 or Unspecified (16) is the default content colour.
    @JvmStatic
    fun icon(changed: Int, defaults: Int, tint: Long, composer: ComposerImpl, image: VectorImage?, modifier: Modifier?, contentDescription: String?) {
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(iconNode) else composer.useNode()
        Updaters.set(composer, modifier ?: ModifierRoot.INSTANCE, NodeOps.setModifier)
        val view = composer.currentNode as IconView
        view.image = image
        view.tint = argb(if (tint != 0L && tint != 16L) tint else 0xFF1C1B1FL shl 32)
        view.contentDescription = contentDescription
        view.invalidate()
        composer.end(true)
    }
}

class VectorImage(@JvmField val name: String, @JvmField val defaultWidth: Float, @JvmField val defaultHeight: Float, @JvmField val paths: List<Any?>) : q90, VectorIcon, ImageVector

open class SolidFill(@JvmField val color: Long)

object FillTypes {
    @JvmField val DEFAULT = 0
}

object ColorConstants {
    @JvmField val BLACK = 0xFF000000L shl 32
    @JvmField val marker = 0
}

// ImageVector.Builder; paths are kept as (nodes, fill) pairs, drawing stays plain.
open class VectorBuilder(
    private val name: String,
    private val defaultWidth: Float,
    private val defaultHeight: Float,
    viewportWidth: Float,
    viewportHeight: Float,
    tint: Long,
    blendMode: Int,
    autoMirror: Boolean,
    mask: Int,
) {
    private val paths = ArrayList<Any?>()

    fun build(): VectorImage = VectorImage(name, defaultWidth, defaultHeight, paths)

    companion object {
        @JvmStatic
        fun addPath(builder: VectorBuilder, nodes: Any?, fill: SolidFill?) {
            builder.paths.add(Pair(nodes, fill))
        }
    }
}

// PathBuilder: each command is kept as its name and arguments.
open class PathSketch(initialCapacity: Int) {
    @JvmField val nodes = ArrayList<Any>()

    protected fun add(command: String, vararg args: Float) {
        nodes.add(Pair(command, args))
    }

    fun moveTo(x: Float, y: Float) = add("M", x, y)

    fun lineTo(x: Float, y: Float) = add("L", x, y)

    fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = add("C", x1, y1, x2, y2, x3, y3)

    fun curveToRelative(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = add("c", x1, y1, x2, y2, x3, y3)

    fun lineToRelative(dx: Float, dy: Float) = add("l", dx, dy)

    fun horizontalRelative(dx: Float) = add("h", dx)

    fun verticalRelative(dy: Float) = add("v", dy)

    fun horizontalTo(x: Float) = add("H", x)

    fun verticalTo(y: Float) = add("V", y)

    fun reflectiveCurveTo(x2: Float, y2: Float, x3: Float, y3: Float) = add("S", x2, y2, x3, y3)

    fun reflectiveCurveToRelative(x2: Float, y2: Float, x3: Float, y3: Float) = add("s", x2, y2, x3, y3)

    fun horizontalLineToRelative(dx: Float) = horizontalRelative(dx)

    fun verticalLineToRelative(dy: Float) = verticalRelative(dy)

    fun horizontalLineTo(x: Float) = add("H", x)

    fun verticalLineTo(y: Float) = add("V", y)

    // SwitchingLambda's names.
    fun hLineBy(dx: Float) = horizontalRelative(dx)

    fun vLineBy(dy: Float) = verticalRelative(dy)

    fun hLineTo(x: Float) = horizontalLineTo(x)

    fun vLineTo(y: Float) = verticalLineTo(y)

    fun curveBy(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = curveToRelative(x1, y1, x2, y2, x3, y3)

    fun close() = add("Z")
}

enum class SecurePolicy { Inherit }

class PopupConfig(@JvmField val focusable: Boolean, @JvmField val securePolicy: SecurePolicy, @JvmField val clippingEnabled: Boolean)

interface OffsetSource

class HandlePositioner(@JvmField val alignment: AlignmentSpec, @JvmField val offset: OffsetSource)

object PopupHost {
    // Popup: no separate window here; the content is composed in place.
    @JvmStatic
    fun show(positioner: HandlePositioner, onDismiss: Function0<*>?, properties: PopupConfig, content: ComposableContent, session: ComposerImpl, changed: Int, defaults: Int) {
        session.startReplaceGroup(-1211131034)
        content.invoke(session, 0)
        session.end(false)
    }
}

object HandleSemantics {
    @JvmField val positionKey = Any()
}

// The selection handle's semantics block; semantics stay plain.
class HandleSemanticsBlock(private val offset: OffsetSource, private val isStart: Boolean, private val isLeft: Boolean) : Function1<Any?, Any?> {
    override fun invoke(receiver: Any?): Any? = Unit
}

// The selection handle's draw-cache block; vector drawing stays plain.
class HandleDrawer(private val visibility: Function0<*>, private val isStart: Boolean) : Function1<Any?, Any?> {
    override fun invoke(receiver: Any?): Any? = Unit
}
