/*
 * Stores the nine arguments of a SharedHelpers.fieldContent call and replays that call when
 * invoked with a composer, so the call can be passed wherever a two-argument function is expected.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ComposableFieldsWrapper extends Lambda implements Function2 {
   public final Object value;
   public final int changedFlags;
   public final LabelText label;
   public final ComposableContent contentModifier;
   public final Function1 onValueChange;
   public final int changedMask;
   public final ShapeSpec shapeSpec;
   public final String text;
   public final Function1 onChange;

   /**
    * Each parameter is stored in its own field. The parameter order follows the fieldContent
    * argument order used in invoke, not the order in which the fields are declared.
    */
   public ComposableFieldsWrapper(Object value, LabelText label, Function1 onChange, ShapeSpec shapeSpec, String text, Function1 onValueChange, ComposableContent contentModifier, int changedFlags, int changedMask) {
      super(2);
      this.value = value;
      this.label = label;
      this.onChange = onChange;
      this.shapeSpec = shapeSpec;
      this.text = text;
      this.onValueChange = onValueChange;
      this.contentModifier = contentModifier;
      this.changedFlags = changedFlags;
      this.changedMask = changedMask;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      UiComposer uiComposer = (UiComposer)composer;
      ((Number)changed).intValue();
      // As in the call wrapper, ORs 1 into the saved flags and passes them through
      // ChangedFlags.update. The incoming changed value is unboxed and then ignored.
      int updatedFlags = ChangedFlags.update(this.changedFlags | 1);
      SharedHelpers.fieldContent(this.value, this.label, this.onChange, this.shapeSpec, this.text, this.onValueChange, this.contentModifier, uiComposer, updatedFlags, this.changedMask);
      return Unit.INSTANCE;
   }
}
