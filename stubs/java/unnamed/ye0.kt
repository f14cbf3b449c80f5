// Stands in for compose's monotonicFrameClock lookup (ye0.n; the clock's a = withFrameNanos) and the onFrame lambdas kb/r50 handed to it.
package unnamed

import kotlin.coroutines.CoroutineContext

object ye0 {
    interface Clock : CoroutineContext.Element {
        fun a(onFrame: Function1<Long, Any?>, completion: uq): Any?

        override val key: CoroutineContext.Key<*>
            get() = Key

        companion object Key : CoroutineContext.Key<Clock>
    }

    @JvmStatic
    fun n(context: CoroutineContext): Clock =
        context[Clock] ?: throw IllegalStateException("A MonotonicFrameClock is not available in this CoroutineContext.")
}

// A merged frame-callback body; its code was not kept, so it holds only its kind.
class kb(@JvmField val kind: Int)

// The onFrame callback that runs a kb body; with no body kept it does nothing.
class r50(@JvmField val block: kb, @JvmField val kind: Int) : Function1<Long, Unit> {
    override fun invoke(frameTimeNanos: Long) {}
}
