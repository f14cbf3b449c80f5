// Stands in for compose's monotonicFrameClock lookup (ye0.monotonicFrameClock; the clock's withFrameNanos) and the onFrame lambdas kb/r50 handed to it.
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext

object ye0 {
    interface MonotonicFrameClock : CoroutineContext.Element {
        fun withFrameNanos(onFrame: Function1<Long, Any?>, completion: Continuation<Any?>): Any?

        override val key: CoroutineContext.Key<*>
            get() = Key

        companion object Key : CoroutineContext.Key<MonotonicFrameClock>
    }

    @JvmStatic
    fun monotonicFrameClock(context: CoroutineContext): MonotonicFrameClock =
        context[MonotonicFrameClock] ?: throw IllegalStateException("A MonotonicFrameClock is not available in this CoroutineContext.")
}

// A merged frame-callback body; its code was not kept, so it holds only its kind.
class kb(@JvmField val kind: Int)

// The onFrame callback that runs a kb body; with no body kept it does nothing.
class r50(@JvmField val block: kb, @JvmField val kind: Int) : Function1<Long, Unit> {
    override fun invoke(frameTimeNanos: Long) {}
}
