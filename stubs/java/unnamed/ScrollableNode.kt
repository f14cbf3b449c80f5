// Stands in for compose-foundation's scroll velocity holder ix (velocity: packed x/y floats, reverseDirection: negate it) and its ScrollableNode (scrollingLogic.onScrollStopped).
package unnamed

import kotlin.coroutines.Continuation

class ix(@JvmField val velocity: Long, @JvmField val reverseDirection: Boolean)

class ScrollableNode(@JvmField val scrollingLogic: Scroll) {
    interface Scroll {
        fun onScrollStopped(velocity: Long, isMouseWheel: Boolean, completion: Continuation<Any?>): Any?
    }
}
