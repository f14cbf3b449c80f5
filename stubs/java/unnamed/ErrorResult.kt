// Stands in for kotlin's Result.Failure: the failure box of a raw result.
package unnamed

class ErrorResult(@JvmField val exception: Throwable)
