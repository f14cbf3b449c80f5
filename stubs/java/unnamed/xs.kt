// Stands in for kotlinx launch (xs.u, the $default form: mask bits mark defaulted arguments) and withContext (xs.M), and compose's rememberComposableLambda (xs.D) and padding (xs.y).
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext

object xs {
    // rememberComposableLambda (D), padding (y); A and B cache the GridView and Home icons.
    @JvmField var A: q90? = null
    @JvmField var B: q90? = null

    @JvmStatic
    fun D(key: Int, block: Any?, composer: lo): `in` = SupportOps.rememberLambda(key, block, composer as ComposerImpl)

    @JvmStatic
    fun y(modifier: ln0, horizontal: Float, vertical: Float, mask: Int): ln0 =
        SupportOps.paddingSymmetric(modifier as Modifier, horizontal, vertical, mask)

    @JvmStatic
    fun u(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, mask: Int): Job =
        CoroutineLauncher.launch(scope, context, block, mask)

    @JvmStatic
    fun M(context: CoroutineContext, block: Function2<*, *, *>, completion: Continuation<Any?>): Any? =
        suspend { withContext(context) { runBlock(block, this) } }.startCoroutineUninterceptedOrReturn(completion)
}
