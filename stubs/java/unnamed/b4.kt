// Stands in for compose's merged lambda class b4; b4.l is the empty onFrame callback.
package unnamed

class b4 private constructor() : Function1<Long, Unit> {
    override fun invoke(frameTimeNanos: Long) {}

    companion object {
        @JvmField
        val l = b4()
    }
}
