// Stands in for kotlin's Result.Failure (c71) and Result.exceptionOrNull (d71.a) on raw results.
package unnamed

typealias c71 = ErrorResult

object d71 {
    @JvmStatic
    fun a(result: Any?): Throwable? = (result as? c71)?.exception
}
