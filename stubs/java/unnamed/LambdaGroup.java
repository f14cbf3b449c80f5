// Stands in for compose-foundation's WindowInsetsHolder DisposableEffect body (kind 27): use the holder while composed.
package unnamed;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class LambdaGroup implements Function1 {
    public final int kind;
    public final ViewInsetsHolder holder;
    public final View view;

    public LambdaGroup(int kind, ViewInsetsHolder holder, View view) {
        this.kind = kind;
        this.holder = holder;
        this.view = view;
    }

    @Override
    public Object invoke(Object scope) {
        holder.incrementAccessors(view);
        return (DisposeAction) () -> holder.decrementAccessors(view);
    }
}
