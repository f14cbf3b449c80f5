// Stands in for compose-foundation's CursorAnimationState: animate = blinking wanted, cursorAlpha = the cursor alpha.
package unnamed

class CursorAnimationState(@JvmField val animate: Boolean) {
    @JvmField
    val cursorAlpha = Alpha()

    class Alpha {
        @JvmField
        var value = 1f

        fun setFloatValue(value: Float) {
            this.value = value
        }
    }
}
