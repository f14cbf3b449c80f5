// Stands in for the obfuscated kotlin throw helpers (qg); every method throws.
package unnamed

object qg {
    @JvmStatic
    fun n(message: String) {
        throw IllegalStateException(message)
    }

    // A when without a matching branch.
    @JvmStatic
    fun q() {
        throw NoWhenBranchMatchedException()
    }

    @JvmStatic
    fun m() {
        throw nl()
    }

    // Reached when the context holds an InfiniteAnimationPolicy, which nothing here supplies.
    @JvmStatic
    fun d() {
        throw IllegalStateException("InfiniteAnimationPolicy is not supported")
    }

    @JvmStatic
    fun f(message: String) {
        throw IllegalArgumentException(message)
    }

    @JvmStatic
    fun u(message: String) {
        throw java.io.IOException(message)
    }
}
