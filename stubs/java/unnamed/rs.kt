// Stands in for compose-foundation's CursorAnimationState (rs): a = blinking wanted, c = the cursor alpha.
package unnamed

class rs(@JvmField val a: Boolean) {
    @JvmField
    val c = Alpha()

    class Alpha {
        @JvmField
        var value = 1f

        fun h(value: Float) {
            this.value = value
        }
    }
}
