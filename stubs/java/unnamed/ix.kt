// Stands in for compose-foundation's scroll velocity holder ix (a: packed x/y floats, b: reversed) and the scrollable node db1 (R.b = onScrollStopped).
package unnamed

class ix(@JvmField val a: Long, @JvmField val b: Boolean)

class db1(@JvmField val R: Scroll) {
    interface Scroll {
        fun b(velocity: Long, isMouseWheel: Boolean, completion: uq): Any?
    }
}
