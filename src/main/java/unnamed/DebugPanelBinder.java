/*
 * Defers a debug panel render as a two-argument Kotlin function: the constructor stores the
 * modifier, two long values, style and content, and invoke casts the composer to ComposeContext
 * and hands them all to DebugPanelLayout.render.
 */
package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DebugPanelBinder implements Function2 {
    public final UiModifier modifier;
    public final long firstValue;
    public final long secondValue;
    public final SurfaceStyle style;
    public final ComposableContent content;

    public DebugPanelBinder(UiModifier modifier, long firstValue, long secondValue, SurfaceStyle style, ComposableContent content, int flags) {
        this.modifier = modifier;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.style = style;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        ComposeContext context = (ComposeContext) composer;
        // The flags for render come from ComposeSupport.updateFlags applied to a fixed constant,
        // not from the changed argument.
        int updated = ComposeSupport.updateFlags(199681);
        DebugPanelLayout.render(this.modifier, this.firstValue, this.secondValue, this.style, this.content, context, updated);
        return Unit.INSTANCE;
    }
}
