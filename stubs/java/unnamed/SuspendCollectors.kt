// Stand in for compose's merged FlowCollector lambdas q6, y20 and kw; their bodies were not kept, so emitted values are dropped.
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

class q6(@JvmField val kind: Int, @JvmField val captured: Any?) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {}
}

class y20(@JvmField val a: q21, @JvmField val kind: Int) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {}
}

// Collects interactions for a ripple; ripples stay plain.
class kw(@JvmField val kind: Int, @JvmField val owner: c8, @JvmField val scope: CoroutineScope, @JvmField val flag: Boolean) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {}
}
