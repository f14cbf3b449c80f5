/*
 * Captures every argument of one of two text input composables so the call can run later as a
 * two-argument function. The constructor used picks the target: a TextInputValue leads to
 * TextInputComposables.textInput, a String to TextInputComposables.render. Several shared fields
 * hold different types per variant, and invoke casts them back by variant, so a field set with the
 * other variant's type would fail with ClassCastException.
 */
package unnamed;

import kotlin.Function;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ScreenRenderer implements Function2 {
    // 0: input bound to a TextInputValue, 1: input bound to a plain String
    public final int variant;
    /**
     * TextInputValue in variant 0, String in variant 1.
     */
    public final Object value;
    public final Function1 onValueChange;
    public final UiModifier modifier;
    public final boolean primaryFlag;
    public final TextStyleSpec textStyle;
    /**
     * Cast to Function1 or Function2 in invoke depending on the variant; the fields below typed
     * Object work the same way.
     */
    public final Function callback;
    public final Object auxiliary;
    public final VisualTransform transform;
    public final Object decoration;
    public final InputOptions inputOptions;
    public final boolean secondaryFlag;
    public final int primaryCount;
    public final int secondaryCount;
    public final Object actions;
    public final Object body;
    /**
     * Both variants set bit 0 of this mask before passing it through ComposeSupport.updateFlags.
     */
    public final int changed;
    /**
     * Passed through updateFlags only in variant 0; variant 1 forwards it as stored.
     */
    public final int extraFlags;

    /**
     * Variant 0 stores callback as a Function1, auxiliary as an InputSource, decoration as a
     * SolidFill, actions as InputActions and body as a ComposableContent.
     */
    public ScreenRenderer(TextInputValue value, Function1 onValueChange, UiModifier modifier, TextStyleSpec textStyle, VisualTransform transform, Function1 callback, InputSource auxiliary, SolidFill decoration, boolean primaryFlag, int primaryCount, int secondaryCount, InputActions actions, InputOptions inputOptions,
            boolean secondaryFlag, ComposableContent body, int changed, int extraFlags) {
        this.variant = 0;
        this.value = value;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.textStyle = textStyle;
        this.transform = transform;
        this.callback = callback;
        this.auxiliary = auxiliary;
        this.decoration = decoration;
        this.primaryFlag = primaryFlag;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.actions = actions;
        this.inputOptions = inputOptions;
        this.secondaryFlag = secondaryFlag;
        this.body = body;
        this.changed = changed;
        this.extraFlags = extraFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changedArg) {
        // Unit.INSTANCE is returned from both branches, as the Kotlin function type needs a
        // result.
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                {
                    TextInputValue inputValue = (TextInputValue) this.value;
                    Function1 onChange = (Function1) this.callback;
                    InputSource source = (InputSource) this.auxiliary;
                    SolidFill fill = (SolidFill) this.decoration;
                    InputActions inputActions = (InputActions) this.actions;
                    ComposableContent block = (ComposableContent) this.body;
                    ComposeContext context = (ComposeContext) composer;
                    // Setting bit 0 first means a stored mask of 4 becomes 5 before updateFlags
                    // sees it.
                    int updated = ComposeSupport.updateFlags(this.changed | 1);
                    int updatedExtra = ComposeSupport.updateFlags(this.extraFlags);
                    // Argument order matters: textInput takes textStyle and transform before the
                    // callback, and primaryFlag after the decoration.
                    TextInputComposables.textInput(inputValue, this.onValueChange, this.modifier, this.textStyle, this.transform, onChange, source, fill, this.primaryFlag, this.primaryCount, this.secondaryCount, inputActions, this.inputOptions, this.secondaryFlag, block, context, updated, updatedExtra);
                    return unit;
                }
            default:
                {
                    // A String here means this object came from the second constructor; any other
                    // type would throw at this cast.
                    String text = (String) this.value;
                    Function2 label = (Function2) this.callback;
                    Function2 secondSlot = (Function2) this.auxiliary;
                    FieldDecor decor = (FieldDecor) this.decoration;
                    FieldAppearance appearance = (FieldAppearance) this.actions;
                    FieldInteraction interaction = (FieldInteraction) this.body;
                    ComposeContext context = (ComposeContext) composer;
                    int updated = ComposeSupport.updateFlags(this.changed | 1);
                    // render takes primaryFlag right after the modifier and the two slot functions
                    // before transform, unlike textInput, and receives extraFlags without
                    // updateFlags.
                    TextInputComposables.render(text, this.onValueChange, this.modifier, this.primaryFlag, this.textStyle, label, secondSlot, this.transform, decor, this.inputOptions, this.secondaryFlag, this.primaryCount, this.secondaryCount, appearance, interaction, context, updated, this.extraFlags);
                    return unit;
                }
        }
    }

    /**
     * Variant 1 stores callback and auxiliary as Function2, decoration as FieldDecor, actions as
     * FieldAppearance and body as FieldInteraction.
     */
    public ScreenRenderer(String value, Function1 onValueChange, UiModifier modifier, boolean primaryFlag, TextStyleSpec textStyle, Function2 callback, Function2 auxiliary, VisualTransform transform, FieldDecor decoration, InputOptions inputOptions, boolean secondaryFlag,
            int primaryCount, int secondaryCount, FieldAppearance actions, FieldInteraction body, int changed, int extraFlags) {
        this.variant = 1;
        this.value = value;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.primaryFlag = primaryFlag;
        this.textStyle = textStyle;
        this.callback = callback;
        this.auxiliary = auxiliary;
        this.transform = transform;
        this.decoration = decoration;
        this.inputOptions = inputOptions;
        this.secondaryFlag = secondaryFlag;
        this.primaryCount = primaryCount;
        this.secondaryCount = secondaryCount;
        this.actions = actions;
        this.body = body;
        this.changed = changed;
        this.extraFlags = extraFlags;
    }
}
