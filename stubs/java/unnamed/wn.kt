// Stands in for the compose holder wn (an offset animated back to rest by animateBy; c.f keeps its ay0 flag) and the mutable state ay0; animations jump.
package unnamed

import kotlin.coroutines.Continuation

class wn(@JvmField val offset: Offset, @JvmField val c: Holder) {
    class Offset {
        @JvmField
        var value = 0f

        // Animates the offset by delta; it jumps there.
        fun animateBy(delta: Float, completion: Continuation<Any?>): Any? {
            value += delta
            return Unit
        }
    }

    class Holder(@JvmField var f: Any?)
}

class ay0(@JvmField var value: Any?)
