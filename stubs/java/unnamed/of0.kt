// Stands in for kotlin's Result.throwOnFailure (of0.x) on a raw result as uj1 passes it.
package unnamed

object of0 {
    @JvmStatic
    fun x(result: Any?) {
        if (result is c71) throw result.exception
    }
}
