/*
 * Supplies a ProvidableLocal in one of two modes fixed by the constructor used. With a Function1,
 * the function is wrapped in a ComputedValueHolder that defaultValueHolder returns; with a
 * Function0, the superclass keeps the function and provided entries carry the default mutation
 * policy.
 */
package unnamed;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class DelegatingStateHolder extends ProvidableLocal {
    // 0: value computed by a Function1, 1: value from a Function0 under a mutation policy
    public final int variant;
    public final Object source;

    public DelegatingStateHolder(Function1 function) {
        super(new DefaultValueFactory(12));
        variant = 0;
        source = new ComputedValueHolder(function);
    }

    public DelegatingStateHolder(Function0 function) {
        super(function);
        variant = 1;
        source = PolicyFactory.defaultPolicy;
    }

    @Override
    public final ProvidedEntry defaultProvidedValue(Object value) {
        switch (this.variant) {
            case 0:
                // Entries built here pass null for the policy; the third argument is true exactly
                // when the value is null.
                return new ProvidedEntry(this, value, value == null, null, true);
            default:
                return new ProvidedEntry(this, value, value == null, (MutationPolicy) this.source, true);
        }
    }

    @Override
    public ValueHolder defaultValueHolder() {
        switch (this.variant) {
            case 0:
                return (ComputedValueHolder) this.source;
            default:
                return super.defaultValueHolder();
        }
    }
}
