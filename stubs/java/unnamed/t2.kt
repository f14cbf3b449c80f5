// Stands in for compose-ui's holder t2; K is the InfiniteAnimationPolicy context key.
package unnamed

import kotlin.coroutines.CoroutineContext

object t2 {
    @JvmField
    val K = object : CoroutineContext.Key<CoroutineContext.Element> {}
}
