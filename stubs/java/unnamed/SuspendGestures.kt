// Stand in for compose's pointer-gesture and text-input-session helpers SuspendBlock calls; gestures stay plain (clicks come from the host views), so no pointer events arrive.
package unnamed

import kotlin.coroutines.Continuation

// The onTap handler lambda; its body was not kept.
class hr(@JvmField val a: jn1, @JvmField val kind: Int)

object vk1 {
    // NoPressGesture: does nothing on press.
    @JvmField
    val a: Any = { _: Any?, _: Any?, _: Any? -> }
}

// A merged gesture/session block; with no pointer events there is nothing to detect.
class t6(@JvmField val scope: l11, @JvmField val element: Any?, @JvmField val handler: hr, completion: Continuation<Any?>?, @JvmField val kind: Int) :
    Function2<Any?, Any?, Any?> {
    override fun invoke(receiver: Any?, completion: Any?): Any? = Unit
}

// The awaitEachGesture body; never run, as no gesture starts.
class rh0(@JvmField val a: yt, completion: Continuation<Any?>?, @JvmField val kind: Int)

object br1 {
    private val relayIcon = VectorImage("Outlined.Relay", 24f, 24f, emptyList())

    // The relay icon.
    @JvmStatic
    fun u(): q90 = relayIcon

    // awaitEachGesture: no gesture ever starts, so it waits until cancelled.
    @JvmStatic
    fun m(scope: l11, block: rh0, completion: Continuation<Any?>): Any? = jm0.c(completion)
}

object w01 {
    // establishTextInputSession: no platform text input here, so the session waits until cancelled.
    @JvmStatic
    fun a(source: li0, block: t6, completion: Continuation<Any?>): Any? = jm0.c(completion)
}

object jf {
    // A merged transfer from source to destination; its body was not kept.
    @JvmStatic
    fun I(source: fg, destination: rd, completion: Continuation<Any?>): Any? = Unit
}
