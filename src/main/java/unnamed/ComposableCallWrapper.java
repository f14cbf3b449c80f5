/*
 * Stores the arguments of one ActionComposables.content call so it can run later as a two-argument
 * function that takes a composer and a changed value.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class ComposableCallWrapper extends Lambda implements Function2 {
   public final ModifierSpec modifier;
   public final int changedFlags;
   public final Function0 onAction;
   public final ComposableContent shape;
   public final int changedMask;
   public final ColorSpec colors;

   public ComposableCallWrapper(ModifierSpec modifier, Function0 onAction, ColorSpec colors, ComposableContent shape, int changedFlags, int changedMask) {
      super(2);
      this.modifier = modifier;
      this.onAction = onAction;
      this.colors = colors;
      this.shape = shape;
      this.changedFlags = changedFlags;
      this.changedMask = changedMask;
   }

   @Override
   public final Object invoke(Object composer, Object changed) {
      UiComposer uiComposer = (UiComposer)composer;
      ((Number)changed).intValue();
      // Sets the low bit of the stored flags before passing them through ChangedFlags.update. The
      // changed argument given to invoke is unboxed, but its value is never used.
      int updatedFlags = ChangedFlags.update(this.changedFlags | 1);
      ActionComposables.content(this.modifier, this.onAction, this.colors, this.shape, uiComposer, updatedFlags, this.changedMask);
      return Unit.INSTANCE;
   }
}
