// Stands in for kotlinx CancellableContinuationImpl under its short name (vh); the real class does the work. The class and its getResult are internal to Kotlin callers, so SuspendBlock reaches them through vh and t().
package unnamed;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CancellableContinuationImpl;

public final class vh extends CancellableContinuationImpl<Object> {
    public vh(int resumeMode, Continuation<Object> delegate) {
        super(delegate, resumeMode);
    }

    public Object t() {
        return getResult();
    }
}
