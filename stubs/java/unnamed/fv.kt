// Stands in for compose-foundation's MouseWheelScrollingLogic (fv): f the event channel, e the density, b the scrolling logic, g the receiving job.
package unnamed

class fv {
    @JvmField
    var f: Any? = null

    @JvmField
    var e: Any? = null

    @JvmField
    var b: Any? = null

    @JvmField
    var g: Any? = null

    companion object {
        // dispatchMouseWheelScroll; scrolling physics stay plain, so the event is consumed as is.
        @JvmStatic
        fun a(self: fv, scrollingLogic: lb1, event: ao0, threshold: Float, speed: Float, completion: uq): Any? = Unit
    }
}
