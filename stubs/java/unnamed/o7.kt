// Stands in for compose-ui's legacy text-input owner (o7): its service (input.startInput() starts input; session holds the current session), the session zn1 and its cancel handler b5.
package unnamed

import java.util.concurrent.atomic.AtomicReference

class o7(@JvmField val service: Service) {
    class Service(@JvmField val input: Input) {
        @JvmField
        val session = AtomicReference<zn1?>()
    }

    interface Input {
        fun startInput()
    }
}

class zn1(@JvmField val service: o7.Service, @JvmField val input: o7.Input)

// On cancellation the session ends: the owner's service no longer holds it.
class b5(@JvmField val kind: Int, @JvmField val a: Any?, @JvmField val b: Any?) : Function1<Throwable?, Unit> {
    override fun invoke(cause: Throwable?) {
        (b as o7).service.session.set(null)
    }
}
