// Stands in for compose-ui's legacy text-input owner (o7): its service (a starts input, b holds the session), the session zn1 and its cancel handler b5.
package unnamed

import java.util.concurrent.atomic.AtomicReference

class o7(@JvmField val f: Service) {
    class Service(@JvmField val a: Input) {
        @JvmField
        val b = AtomicReference<zn1?>()
    }

    interface Input {
        fun c()
    }
}

class zn1(@JvmField val service: o7.Service, @JvmField val input: o7.Input)

// On cancellation the session ends: the owner's service no longer holds it.
class b5(@JvmField val kind: Int, @JvmField val a: Any?, @JvmField val b: Any?) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        (b as o7).f.b.set(null)
    }
}
