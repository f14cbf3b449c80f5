// Stands in for kotlin's SuspendLambda, the base of merged suspend lambdas: f(result) = invokeSuspend, b(completion, value) = create.
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

abstract class uj1(arity: Int, private val completion: Continuation<Any?>?) : Continuation<Any?> {
    @JvmField
    val f: CoroutineContext = completion?.context ?: EmptyCoroutineContext

    override val context: CoroutineContext
        get() = f

    open fun b(completion: Continuation<Any?>?, value: Any?): Continuation<Any?> {
        throw UnsupportedOperationException("create(Any?;Continuation) has not been overridden")
    }

    /** Runs the body from its saved state; failures arrive as c71. */
    abstract fun f(result: Any?): Any?

    override fun resumeWith(result: Result<Any?>) {
        val outcome = try {
            val value = f(result.fold({ it }, { c71(it) }))
            if (value === COROUTINE_SUSPENDED) return
            Result.success(value)
        } catch (e: Throwable) {
            Result.failure(e)
        }
        completion!!.resumeWith(outcome)
    }
}
