// Stands in for the kotlin/kotlinx coroutine names SuspendBlock uses; each hands on to the real types, suspend calls take the continuation last.
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.isActive


@Suppress("UNCHECKED_CAST")
private fun <T> call(completion: Continuation<Any?>, block: suspend () -> T): Any? =
    block.startCoroutineUninterceptedOrReturn(completion as Continuation<T>)

/** Runs a merged suspend block (a Function2 taking receiver and continuation) as a real suspend call. */
@Suppress("UNCHECKED_CAST")
suspend fun runBlock(block: Function2<*, *, *>, receiver: Any?): Any? =
    suspendCoroutineUninterceptedOrReturn { (block as Function2<Any?, Any?, Any?>).invoke(receiver, it) }

fun Job.B(completion: Continuation<Any?>): Any? = call(completion) { join() }

fun Flow<Any?>.b(collector: FlowCollector<Any?>, completion: Continuation<Any?>): Any? = call(completion) { collect(collector) }

fun FlowCollector<Any?>.a(value: Any?, completion: Continuation<Any?>): Any? = call(completion) { emit(value) }

fun ReceiveChannel<Any?>.l(completion: Continuation<Any?>): Any? = call(completion) { receive() }

object jm0 {
    // Modifier materialize.
    @JvmStatic
    fun w(composer: lo, modifier: ln0): ln0 = ModifierOps.materialize(composer as ComposerImpl, modifier as Modifier)

    @JvmStatic
    fun c(completion: Continuation<Any?>): Any? = call(completion) { awaitCancellation() }

    @JvmStatic
    fun j(timeMillis: Long, completion: Continuation<Any?>): Any? = call(completion) { delay(timeMillis) }
}

object ed0 {
    @JvmStatic
    fun E(scope: CoroutineScope): Boolean = scope.isActive

    @JvmStatic
    fun D(context: CoroutineContext): Boolean = context.isActive

    @JvmStatic
    fun p(block: t6, completion: Continuation<Any?>): Any? = call(completion) { coroutineScope { runBlock(block, this) } }
}

object xw1 {
    /** Flow.first(predicate); the predicate is a merged suspend lambda. */
    @JvmStatic
    fun s(flow: Flow<Any?>, predicate: j41, completion: Continuation<Any?>): Any? =
        call(completion) { flow.first { runBlock(predicate, it) == true } }
}
