// Stands in for the text inputs ScreenRenderer replays: compose-foundation's core text field (BasicTextField with a TextFieldValue), material's OutlinedTextField under another name, and their parameter types.
package unnamed

// TextStyle, VisualTransformation, KeyboardOptions, Shape and TextFieldColors under the names ScreenRenderer uses; the stand-ins implement them.
interface TextStyleSpec

interface VisualTransform

interface FieldDecor

interface FieldAppearance

interface FieldInteraction

interface InputSource

// KeyboardActions and ImeOptions: no member is read.
class InputOptions

class InputActions

data class TextInputValue(@JvmField val text: String)

object TextInputComposables {
    // OutlinedTextField under ScreenRenderer's name and types.
    @JvmStatic
    fun render(value: String, onValueChange: Function1<*, *>, modifier: UiModifier, readOnly: Boolean, textStyle: TextStyleSpec?, label: Function2<*, *, *>?,
               supportingText: Function2<*, *, *>?, transform: VisualTransform?, keyboardOptions: FieldDecor, keyboardActions: InputOptions?, singleLine: Boolean,
               maxLines: Int, minLines: Int, shape: FieldAppearance, colors: FieldInteraction, composer: ComposeContext, changed: Int, defaults: Int) =
        TextFieldComposables.OutlinedTextField(value, onValueChange, modifier as Modifier, readOnly, textStyle, label as ComposableSlot?,
            supportingText as ComposableSlot?, transform as PasswordVisualTransformation?, keyboardOptions as KeyboardOptions, keyboardActions, singleLine,
            maxLines, minLines, shape as RoundedCornerShape, colors as TextFieldColors, composer as ComposerImpl, changed, defaults)

    // The same EditText as OutlinedTextField, without label or supporting text; typing reports a new TextInputValue.
    // The decoration box, cursor brush and text-layout callback stay unused (plain field).
    @JvmStatic
    fun textInput(value: TextInputValue, onValueChange: Function1<Any?, Any?>, modifier: UiModifier, textStyle: TextStyleSpec?, transform: VisualTransform?,
                  onTextLayout: Function1<*, *>?, source: InputSource?, cursor: SolidFill?, softWrap: Boolean, maxLines: Int, minLines: Int,
                  imeOptions: InputActions?, keyboardActions: InputOptions?, enabled: Boolean, decorationBox: ComposableContent?,
                  composer: ComposeContext, changed: Int, changed1: Int) {
        TextFieldComposables.OutlinedTextField(value.text, { text: Any? -> onValueChange.invoke(TextInputValue(text as String)) }, modifier as Modifier,
            !enabled, textStyle, null, null, transform as? PasswordVisualTransformation, KeyboardOptions(0, 0), keyboardActions, !softWrap, maxLines,
            minLines, RoundedCornerShape(0f), TextFieldColors(), composer as ComposerImpl, changed, changed1)
    }
}
