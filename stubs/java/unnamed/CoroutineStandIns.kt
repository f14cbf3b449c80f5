// Stands in for the kotlinx.coroutines calls the activity and the app make: launch, SupervisorJob, Dispatchers, MutableStateFlow.
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainCoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Unlike the library's launch$default, this form takes no start argument and always uses
 * CoroutineStart.DEFAULT.
 */
object CoroutineLauncher {
    // The $default form: mask bit 0 set means no context was given, bit 1 the default start.
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun launch(scope: CoroutineScope, context: CoroutineContext?, block: Function2<*, *, *>, mask: Int): Job =
        scope.launch(if (mask and 1 != 0) EmptyCoroutineContext else context ?: EmptyCoroutineContext,
            CoroutineStart.DEFAULT, block as suspend CoroutineScope.() -> Unit)
}

object StateFlows {
    @JvmStatic
    fun create(initial: Any?): MutableStateFlow<Any?> = MutableStateFlow(initial)
}

class SupervisorJobHandle(@JvmField val job: CompletableJob)

class ScopeContext(@JvmField val context: CoroutineContext)

object ContextUtils {
    @JvmStatic
    fun combine(job: SupervisorJobHandle, dispatcher: CoroutineContext): ScopeContext = ScopeContext(job.job + dispatcher)
}

class DefaultDispatcher(@JvmField val dispatcher: CoroutineContext)

object DispatcherRegistry {
    @JvmField val defaultDispatcher = DefaultDispatcher(Dispatchers.Default)
}

class MainDispatcherRef(@JvmField val immediate: MainCoroutineDispatcher)

object MainDispatcherHolder {
    @JvmField val dispatcher = MainDispatcherRef(Dispatchers.Main.immediate)
}
