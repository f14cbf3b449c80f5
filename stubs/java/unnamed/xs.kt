// Stands in for kotlinx launch (xs.u, the $default form: mask bits mark defaulted arguments) and withContext (xs.M).
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

object xs {
    @JvmStatic
    fun u(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, mask: Int): Job =
        CoroutineLauncher.launch(scope, context, block, mask)

    @JvmStatic
    fun M(context: CoroutineContext, block: Function2<*, *, *>, completion: uq): Any? =
        suspend { withContext(context) { runBlock(block, this) } }.startCoroutineUninterceptedOrReturn(completion)
}
