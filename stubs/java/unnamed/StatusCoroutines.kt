// Stands in for the kotlin/kotlinx.coroutines internals StatusHelpers inlined; each hands on to the real classes.
@file:OptIn(InternalCoroutinesApi::class)

package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.coroutines.startCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.AbstractCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingCommand
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.handleCoroutineException


// DispatchedTask's result state: a Throwable state is the exceptional result.
abstract class CancellableTask {
    @Volatile @JvmField var state: Any? = null

    open fun exceptionalResult(state: Any?): Throwable? = state as? Throwable

    open fun successfulResult(state: Any?): Any? = state

    companion object {
        @JvmField
        val STATE: AtomicReferenceFieldUpdater<CancellableTask, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(CancellableTask::class.java, Any::class.java, "state")
    }
}

// DispatchedContinuation: a continuation plus its thread-context element count.
class DispatchedResumable(@JvmField val continuation: Continuation<Any?>, @JvmField val countOrElement: Any?) :
    Continuation<Any?> by continuation

class DistinctStream(upstream: Flow<Any?>) : Flow<Any?> by upstream.distinctUntilChanged()

class ReadOnlyFlow(state: MutableStateFlow<Any?>) : StateFlow<Any?> by state

open class StandaloneTask(context: CoroutineContext, active: Boolean) : AbstractCoroutine<Unit>(context, true, active) {
    override fun handleJobException(exception: Throwable): Boolean {
        handleCoroutineException(context, exception)
        return true
    }
}

class LazyTask(context: CoroutineContext, private val block: SharingBlock) : StandaloneTask(context, false) {
    override fun onStart() {
        block.startCoroutine(this, this)
    }
}

// The body of a stateIn sharing coroutine: copies upstream into state as the policy commands.
class SharingBlock(
    private val started: SharingStarted,
    private val upstream: Flow<Any?>,
    private val state: MutableStateFlow<Any?>,
    private val initialValue: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (started === SharingStarted.Eagerly) {
            upstream.collect(state)
            return
        }
        started.command(state.subscriptionCount).distinctUntilChanged().collectLatest {
            when (it) {
                SharingCommand.START -> upstream.collect(state)
                SharingCommand.STOP -> {}
                SharingCommand.STOP_AND_RESET_REPLAY_CACHE -> state.value = initialValue
            }
        }
    }
}

// first(predicate)'s collector: keeps the first match and aborts the collection.
class MatchCollector(private val predicate: Function2<*, *, *>, private val found: Ref.ObjectRef<Any?>) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val matches = suspendCoroutineUninterceptedOrReturn<Any?> {
            @Suppress("UNCHECKED_CAST")
            (predicate as Function2<Any?, Any?, Any?>).invoke(value, it)
        }
        if (matches == true) {
            found.element = value
            throw AbortCollection(this)
        }
    }
}

class AbortCollection(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed")

