// Stands in for compose-ui's pointer input: a pointer change, its up/down checks and the internal event chain down to the MotionEvent.
package unnamed

class PointerChange(@JvmField val pressed: Boolean, @JvmField val previousPressed: Boolean)

object PointerChangeChecks {
    @JvmStatic fun changedToUp(change: PointerChange): Boolean = change.previousPressed && !change.pressed

    @JvmStatic fun changedToDown(change: PointerChange): Boolean = !change.previousPressed && change.pressed
}

// One link of the chain; the next link (or the MotionEvent) is its payload.
class InternalPointerEvent(@JvmField val payload: Any?)
