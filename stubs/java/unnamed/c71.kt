// Stands in for kotlin's Result.Failure (c71) and Result.exceptionOrNull (d71.exceptionOrNull) on raw results.
package unnamed

typealias c71 = ErrorResult

object d71 {
    @JvmStatic
    fun exceptionOrNull(result: Any?): Throwable? = (result as? c71)?.exception
}
