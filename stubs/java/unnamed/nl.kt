// Stands in for kotlin's KotlinNothingValueException (internal in the stdlib): a call typed Nothing returned.
package unnamed

class nl : RuntimeException()
