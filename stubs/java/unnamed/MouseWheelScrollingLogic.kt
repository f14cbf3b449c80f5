// Stands in for compose-foundation's MouseWheelScrollingLogic: its event channel, density, scrolling logic and receiving job.
package unnamed

import kotlin.coroutines.Continuation

class MouseWheelScrollingLogic {
    @JvmField
    var channel: Any? = null

    @JvmField
    var density: Any? = null

    @JvmField
    var scrollingLogic: Any? = null

    @JvmField
    var receivingJob: Any? = null

    companion object {
        // Scrolling physics stay plain, so the event is consumed as is.
        @JvmStatic
        fun dispatchMouseWheelScroll(self: MouseWheelScrollingLogic, scrollingLogic: lb1, event: ao0, threshold: Float, speed: Float, completion: Continuation<Any?>): Any? = Unit
    }
}
