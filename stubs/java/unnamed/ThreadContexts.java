// Stands in for kotlinx.coroutines' thread-context internals of an undispatched resume; hands on to them.
package unnamed;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CoroutineContextKt;
import kotlinx.coroutines.UndispatchedCoroutine;
import kotlinx.coroutines.internal.ThreadContextKt;

/**
 * Passes each call straight to kotlinx.coroutines' thread-context internals, wrapping a non-null
 * undispatched coroutine so a caller can later clear its saved context.
 */
public final class ThreadContexts {
    public static final Object NO_THREAD_ELEMENTS = ThreadContextKt.NO_THREAD_ELEMENTS;

    public static Object updateThreadContext(CoroutineContext context, Object countOrElement) {
        return ThreadContextKt.updateThreadContext(context, countOrElement);
    }

    public static void restoreThreadContext(CoroutineContext context, Object oldValue) {
        ThreadContextKt.restoreThreadContext(context, oldValue);
    }

    /** The undispatched coroutine that restores the context itself, or null. */
    public static UndispatchedCompletion updateUndispatchedCompletion(Continuation<?> continuation, CoroutineContext context, Object oldValue) {
        UndispatchedCoroutine<?> coroutine = CoroutineContextKt.updateUndispatchedCompletion(continuation, context, oldValue);
        return coroutine == null ? null : new UndispatchedCompletion(coroutine);
    }

    public static final class UndispatchedCompletion {
        private final UndispatchedCoroutine<?> coroutine;

        UndispatchedCompletion(UndispatchedCoroutine<?> coroutine) {
            this.coroutine = coroutine;
        }

        public boolean clearThreadContext() {
            return coroutine.clearThreadContext();
        }
    }
}
