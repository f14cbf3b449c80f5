// Stands in for the Compose runtime/ui/foundation/material3 names OnboardingScreens uses (node emission, layouts, text, text fields, pager, saveable state, vector paths); each reaches the readable stand-in.
package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlin.coroutines.CoroutineContext

// Supertypes of the readable stand-ins under OnboardingScreens' names.
interface ImageVector

interface CompositionLocalKey

interface ColumnMeasurePolicy : MeasurePolicy

interface RowMeasurePolicy : MeasurePolicy

interface BoxMeasurePolicy : MeasurePolicy

interface DeferredNodeAction : NodeSetter

// MutableIntState: StateCell holding an Int.
interface MutableIntState : MutableState {
    var intValue: Int
}

interface ComposableSlot : Function2<Any?, Any?, Any?>

// ComposeUiNode.Companion under these names.
object NodeOperations {
    @JvmField val constructor: NodeConstructor = NodeOps.create
    @JvmField val setMeasurePolicy: NodeSetter = NodeOps.setPolicy
    @JvmField val setLocalMap: NodeSetter = NodeOps.setLocals
    @JvmField val setCompositeKeyHash: NodeSetter = NodeOps.setKeyHash
    @JvmField val setModifier: NodeSetter = NodeOps.setModifier
    @JvmField val applyDeferred: DeferredNodeAction = object : DeferredNodeAction {
        override fun set(node: View, value: Any?) {}
    }
}

// Updater calls; speedIcon caches the first onboarding page's icon.
object ComposeNodeSupport {
    @JvmField var speedIcon: ImageVector? = null

    @JvmStatic
    fun setNodeValue(composer: ComposerImpl, value: Any?, setter: NodeSetter) = Updaters.set(composer, value, setter)

    @JvmStatic
    fun setCompositeKeyHash(composer: ComposerImpl, hash: Int, setter: NodeSetter) = Updaters.setKeyHash(composer, hash, setter)

    @JvmStatic
    fun applyNodeCallback(composer: ComposerImpl, action: DeferredNodeAction) = Updaters.apply(composer, action)
}

object NodeHashUpdates {
    @JvmStatic
    fun applyCompositeKeyHash(hash: Int, composer: ComposerImpl, setter: NodeSetter, composer2: ComposerImpl, action: DeferredNodeAction) =
        NodeHelpers.setKeyHash(hash, composer, setter, composer2, action)
}

object NodeFunctions {
    @JvmStatic
    fun materializeModifier(composer: ComposerImpl, modifier: Modifier): Modifier = ModifierOps.materialize(composer, modifier)

    @JvmStatic
    fun AnimatedContent(target: Any?, modifier: Modifier?, transitionSpec: Any?, alignment: Any?, label: String, contentKey: Any?, content: Any?,
                        composer: ComposerImpl, changed: Int, defaults: Int) =
        ComposeUtils.animatedContent(target, modifier, transitionSpec, alignment, label, contentKey, content as ComposableContent, composer, changed, defaults)
}

// kotlin stdlib collections; cableIcon caches the second onboarding page's icon.
object CollectionSupport {
    @JvmField var cableIcon: ImageVector? = null

    @JvmStatic
    fun listOf(items: Array<Any?>): List<Any?> = items.asList()

    @JvmStatic
    fun throwIndexOverflow() {
        throw ArithmeticException("Index overflow has happened.")
    }
}

object StringFunctions {
    @JvmStatic
    fun contains(text: String, c: Char): Boolean = text.indexOf(c) >= 0
}

// rememberSaveable (kept for the composition, see SaveableOps); privacyIcon is the shared privacy icon.
object StateSupport {
    private val privacy = VectorImage("Outlined.PrivacyTip", 24f, 24f, emptyList())

    @JvmStatic
    fun privacyIcon(): ImageVector = privacy

    @JvmStatic
    fun rememberSaveable(inputs: Array<Any?>, init: Function0<*>, composer: ComposerImpl): Any? =
        SaveableOps.rememberSaved(inputs, null, init, composer, 0)

    @JvmStatic
    fun rememberSaveableWithSaver(inputs: Array<Any?>, saver: PagerSaver, init: Function0<*>, composer: ComposerImpl, changed: Int): Any? =
        SaveableOps.rememberSaved(inputs, saver, init, composer, changed)
}

// A drawable resource as painterResource gives it.
class Painter(@JvmField val resId: Int)

object ResourceLoader {
    /**
     * The drawable is not loaded here, only its id is kept, whereas compose-ui's painterResource
     * decodes the resource into a painter.
     */
    @JvmStatic
    fun painterResource(resId: Int, composer: ComposerImpl): Painter = Painter(resId)
}

object ComposeFunctions {
    private val imageNode = NodeConstructor { ImageView(it) }

    @JvmStatic
    fun collectAsState(flow: StateFlow<*>, composer: ComposerImpl): MutableState = StateOps.collectState(flow, composer)

    // No system bars or clipping in the stand-in.
    @JvmStatic
    fun systemBarsPadding(modifier: Modifier): Modifier = modifier

    @JvmStatic
    fun clipToBounds(modifier: Modifier): Modifier = modifier

    // The image shows fully opaque whatever alpha is given.
    @JvmStatic
    fun Image(painter: Painter, modifier: Modifier, contentDescription: Any?, alignment: Any?, alpha: Float, composer: ComposerImpl, changed: Int) {
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(imageNode) else composer.useNode()
        Updaters.set(composer, modifier, NodeOps.setModifier)
        (composer.currentNode as ImageView).setImageResource(painter.resId)
        composer.end(true)
    }
}

object ComposeExtensions {
    @JvmStatic
    fun padding(modifier: Modifier, all: Float): Modifier = modifier.then(PaddingElement(all, all, all, all))

    @JvmStatic
    fun padding(modifier: Modifier, horizontal: Float, vertical: Float): Modifier = SupportOps.paddingSymmetric(modifier, horizontal, vertical, 0)

    @JvmStatic
    fun paddingDefault(modifier: Modifier, horizontal: Float, vertical: Float, defaults: Int): Modifier =
        SupportOps.paddingSymmetric(modifier, horizontal, vertical, defaults)

    @JvmStatic
    fun paddingSides(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, defaults: Int): Modifier =
        SupportOps.paddingEdges(modifier, start, top, end, bottom, defaults)

    @JvmStatic
    fun rememberComposableLambda(key: Int, block: Any?, composer: ComposerImpl): ComposableContent = SupportOps.rememberLambda(key, block, composer)

    @JvmStatic
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, defaults: Int): Job =
        CoroutineLauncher.launch(scope, context, block, defaults)
}

object UiDefaults {
    @JvmField val start: AlignmentSpec = StaticRefs.startAlignment
    @JvmField val center = AlignmentSpec(0f, 0f)
    @JvmField val topStart = AlignmentSpec(-1f, -1f)
    @JvmField val centerVertically = VerticalAlignment(0f)
    @JvmField val top = VerticalAlignment(-1f)

    /**
     * The scheme is ignored and default colours come back each time, whereas material3 derives the
     * field colours from the given colour scheme.
     */
    @JvmStatic
    fun textFieldColors(scheme: ColorScheme, composer: ComposerImpl): TextFieldColors = TextFieldColors()
}

object ColumnLayout {
    @JvmStatic
    fun columnMeasurePolicy(arrangement: ArrangementSpec, alignment: AlignmentSpec, composer: ComposerImpl, changed: Int): ColumnMeasurePolicy =
        ColumnLayouts.columnPolicy(arrangement, alignment, composer, changed) as ColumnMeasurePolicy
}

object RowLayout {
    @JvmStatic
    fun rowMeasurePolicy(arrangement: ArrangementSpec, alignment: VerticalAlignment, composer: ComposerImpl, changed: Int): RowMeasurePolicy =
        RowLayouts.rowPolicy(arrangement, alignment, composer, changed) as RowMeasurePolicy
}

object BoxLayout {
    /**
     * propagateMinConstraints is ignored here, while compose's box policy passes the box's minimum
     * constraints on to its children when it is true.
     */
    @JvmStatic
    fun boxMeasurePolicy(alignment: AlignmentSpec, propagateMinConstraints: Boolean): BoxMeasurePolicy = BoxPolicy(alignment)

    // An empty box: its modifier gives it size and background.
    @JvmStatic
    fun Box(modifier: Modifier, composer: ComposerImpl, changed: Int) {
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(NodeOps.create) else composer.useNode()
        Updaters.set(composer, BoxPolicy(UiDefaults.topStart), NodeOps.setPolicy)
        Updaters.set(composer, modifier, NodeOps.setModifier)
        composer.end(true)
    }
}

object SpacerComposables {
    @JvmStatic
    fun Spacer(composer: ComposerImpl, modifier: Modifier) = LayoutOps.spacer(composer, modifier)
}

// Arrangement.spacedBy's centring alignment; the stand-in starts the children at the start.
class ArrangementAlignment(kind: Int)

data class RoundedCornerShape(val radius: Float) : ShapeSpec

class PlainShape : ShapeSpec

object CornerShapes {
    @JvmField val circle: ShapeSpec = RoundedCornerShape(50f)

    @JvmStatic
    fun rounded(radius: Float): RoundedCornerShape = RoundedCornerShape(radius)
}

// Clipping stays plain: the chain is kept as it is.
object ModifierFunctions {
    @JvmStatic
    fun verticalScroll(modifier: Modifier, state: ScrollPosition): Modifier = modifier.verticalScrollable(state)

    @JvmStatic
    fun rememberScrollState(composer: ComposerImpl): ScrollPosition = composer.rememberScope()

    @JvmStatic
    fun clip(modifier: Modifier, shape: ShapeSpec): Modifier = modifier
}

// defaults bit 0: enabled takes its default (true).
object ClickableModifiers {
    /**
     * The label is dropped here, while compose gives it to accessibility services as the label of
     * the click action.
     */
    @JvmStatic
    fun clickable(modifier: Modifier, enabled: Boolean, label: Any?, onClick: Function0<*>, defaults: Int): Modifier =
        modifier.then(ClickableElement((defaults and 1) != 0 || enabled, onClick))
}

// A composed modifier; the stand-in adds nothing for it (window insets stay plain).
data class ComposedModifierElement(val factory: Function3<*, *, *, *>) : ModifierElement()

class Dp(@JvmField val value: Float)

// animateDpAsState jumps to the target.
object DpAnimations {
    /**
     * Each call builds a fresh state and nothing is remembered, whereas compose keeps one
     * animation across recompositions and moves its value towards the target over time.
     */
    @JvmStatic
    fun animateDpAsState(target: Float, spec: Any?, composer: ComposerImpl, changed: Int, defaults: Int): State = StateCell(Dp(target))
}

// Vector building: ImageVector.Builder, SolidColor, PathBuilder and path nodes; drawing stays plain (see VectorBuilder).
class SolidColor(color: Long) {
    @JvmField val fill = SolidFill(color)
}

class ImageVectorBuilder(name: String, width: Float, height: Float, viewportWidth: Float, viewportHeight: Float, tint: Long, blendMode: Int,
                         autoMirror: Boolean, mask: Int) {
    private val builder = VectorBuilder(name, width, height, viewportWidth, viewportHeight, tint, blendMode, autoMirror, mask)

    fun build(): ImageVector = builder.build()

    companion object {
        @JvmStatic
        fun addPath(builder: ImageVectorBuilder, nodes: List<*>, fill: SolidColor) = VectorBuilder.addPath(builder.builder, nodes, fill.fill)
    }
}

class PathBuilder(initialCapacity: Int) {
    private val sketch = PathSketch(initialCapacity)
    @JvmField val nodes: List<Any> = sketch.nodes

    fun moveTo(x: Float, y: Float) = sketch.moveTo(x, y)

    fun lineTo(x: Float, y: Float) = sketch.lineTo(x, y)

    fun horizontalLineTo(x: Float) = sketch.horizontalTo(x)

    fun horizontalLineToRelative(dx: Float) = sketch.horizontalRelative(dx)

    fun verticalLineTo(y: Float) = sketch.verticalTo(y)

    fun verticalLineToRelative(dy: Float) = sketch.verticalRelative(dy)

    fun curveTo(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = sketch.curveTo(x1, y1, x2, y2, x3, y3)

    fun curveToRelative(x1: Float, y1: Float, x2: Float, y2: Float, x3: Float, y3: Float) = sketch.curveToRelative(x1, y1, x2, y2, x3, y3)

    fun reflectiveCurveTo(x1: Float, y1: Float, x2: Float, y2: Float) = sketch.reflectiveCurveTo(x1, y1, x2, y2)

    fun reflectiveCurveToRelative(x1: Float, y1: Float, x2: Float, y2: Float) = sketch.reflectiveCurveToRelative(x1, y1, x2, y2)

    fun close() = sketch.close()
}

data class MoveToNode(val x: Float, val y: Float)

data class RelativeLineToNode(val dx: Float, val dy: Float)

data class RelativeArcToNode(val rx: Float, val ry: Float, val theta: Float, val isMoreThanHalf: Boolean, val isPositiveArc: Boolean, val dx: Float, val dy: Float)

data class ArcToNode(val rx: Float, val ry: Float, val theta: Float, val isMoreThanHalf: Boolean, val isPositiveArc: Boolean, val x: Float, val y: Float)

data class HorizontalToNode(val x: Float)

data class RelativeHorizontalToNode(val dx: Float)

object CloseNode

object ColorValues {
    @JvmField val black = ColorConstants.BLACK
    @JvmField val unspecified = 16L
    @JvmField val token = 0

    @JvmStatic
    fun equal(a: Long, b: Long): Boolean = a == b
}

class FontWeight(@JvmField val weight: Int)

object FontWeights {
    @JvmField val semiBold = FontWeight(600)
}

// Text and icons as the readable stand-ins show them.
object TextComposables {
    @JvmStatic
    fun Text(text: String, modifier: Modifier?, color: Long, fontSize: Long, letterSpacing: Long, align: TextAlign?, lineHeight: Long, overflow: Int,
             softWrap: Boolean, maxLines: Int, minLines: Int, style: TypeStyle?, composer: ComposerImpl, changed: Int, changed1: Int, defaults: Int) =
        TextViews.text(text, modifier, color, fontSize, letterSpacing, align, lineHeight, overflow, softWrap, maxLines, minLines, style, composer, changed, changed1, defaults)
}

object IconComposables {
    @JvmStatic
    fun Icon(changed: Int, defaults: Int, tint: Long, composer: ComposerImpl, icon: ImageVector?, modifier: Modifier?, contentDescription: String?) =
        IconKt.icon(changed, defaults, tint, composer, icon as VectorImage?, modifier, contentDescription)
}

// Material3 colour scheme and text-field colours; the stand-in field keeps the platform look.
class ColorScheme

class TextFieldColors : FieldInteraction {
    /**
     * Every override is ignored and the same colours come back, while material3's copy returns
     * colours with the given entries replaced.
     */
    fun copy(vararg colors: Any?): TextFieldColors = this
}

object ColorSchemeLocals {
    @JvmField val localColorScheme = LocalKey { ColorScheme() }
}

class PasswordVisualTransformation : VisualTransform

class KeyboardOptions(@JvmField val keyboardType: Int, defaults: Int) : FieldDecor

// The EditText keeps the field's value; typing reports each change to onValueChange.
class FieldView(context: Context) : EditText(context) {
    @JvmField var onValueChange: Function1<Any?, Any?>? = null

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                onValueChange?.invoke(s.toString())
            }
        })
    }

    // A plain outline with room inside, as OutlinedTextField draws, so a user sees where to type.
    fun outline() {
        background = GradientDrawable().apply { setStroke(px(this@FieldView, 1f), 0xFF79747E.toInt()); cornerRadius = px(this@FieldView, 4f).toFloat() }
        setPadding(px(this, 12f), px(this, 12f), px(this, 12f), px(this, 12f))
    }
}

object TextFieldComposables {
    private val fieldNode = NodeConstructor { FieldView(it) }

    // OutlinedTextField: the label, the field and the supporting text, one below the other.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun OutlinedTextField(value: String, onValueChange: Function1<*, *>, modifier: Modifier, readOnly: Boolean, textStyle: Any?, label: ComposableSlot?,
                          supportingText: ComposableSlot?, visualTransformation: PasswordVisualTransformation?, keyboardOptions: KeyboardOptions,
                          keyboardActions: Any?, singleLine: Boolean, maxLines: Int, minLines: Int, shape: RoundedCornerShape, colors: TextFieldColors,
                          composer: ComposerImpl, changed: Int, defaults: Int) {
        label?.invoke(composer, 0)
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(fieldNode) else composer.useNode()
        Updaters.set(composer, modifier, NodeOps.setModifier)
        val field = composer.currentNode as FieldView
        // Applying the modifier clears the background and padding.
        if (field.background == null) field.outline()
        field.onValueChange = null
        // The input type alone sets single-line and the password mask (setSingleLine afterwards would unmask it).
        val type = (if (visualTransformation != null) InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            else InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS) or if (singleLine) 0 else InputType.TYPE_TEXT_FLAG_MULTI_LINE
        // Non-password fields get the email variation whatever keyboardOptions asks. readOnly,
        // maxLines, minLines, shape and colors are ignored, and compose's OutlinedTextField
        // applies each of them.
        if (field.inputType != type) field.inputType = type
        if (field.text.toString() != value) field.setText(value)
        field.onValueChange = onValueChange as Function1<Any?, Any?>
        composer.end(true)
        supportingText?.invoke(composer, 0)
    }
}

class PagerSaver

class PagerSnapPosition

object PagerSnapDefaults {
    @JvmField val start = PagerSnapPosition()
}

object PagerComposables {
    // Shows the current page in a box with the pager's modifier; pages change through the pager state.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun HorizontalPager(pager: PagerModel, modifier: Modifier, contentPadding: Any?, pageSize: Any?, beyondViewportPageCount: Any?, pageSpacing: Any?,
                        reverseLayout: Boolean, verticalAlignment: Any?, flingBehavior: Any?, pageNestedScrollConnection: Any?, pageContent: Any?,
                        composer: ComposerImpl, changed: Int) {
        composer.startReusableNode()
        if (composer.inserting) composer.createNode(NodeOps.create) else composer.useNode()
        Updaters.set(composer, BoxPolicy(UiDefaults.topStart), NodeOps.setPolicy)
        Updaters.set(composer, modifier, NodeOps.setModifier)
        // Only this one page is composed and dragging does nothing, while compose's pager lays out
        // the pages in view side by side and moves between them on a swipe.
        val page = pager.getCurrentPage()
        composer.startReplaceGroup(page)
        ((pageContent as ComposableContent).block as Function4<Any?, Any?, Any?, Any?, Any?>).invoke(null, page, composer, 0)
        composer.end(false)
        composer.end(true)
    }
}

// TextStyle.copy(fontWeight = …): semi-bold and heavier show bold.
interface TypeStyle {
    fun withFontWeight(weight: FontWeight): TypeStyle {
        val s = this as TextStyle
        return TextStyle(s.fontSize, weight.weight >= 600, s.color)
    }
}

object TypographyLocals {
    @JvmField val localTypography: CompositionLocalKey = TypographyLocal.LOCAL
}
