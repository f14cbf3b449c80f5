// Stands in for compose-ui's holder t2; K is the InfiniteAnimationPolicy context key, p, q and o alignments.
package unnamed

import kotlin.coroutines.CoroutineContext

object t2 {
    @JvmField
    val K = object : CoroutineContext.Key<CoroutineContext.Element> {}

    // Alignment.CenterVertically and Alignment.Start.
    @JvmField
    val p: te = StaticRefs.centerVertically

    @JvmField
    val q: se = StaticRefs.startAlignment

    // Alignment.Top.
    @JvmField
    val o: te = StaticRefs.topAlignment
}
