package unnamed

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

// The relay manager's two loops: id 1 keeps the realtime connection, id 2 reports the status.
class UsbPoller(private val manager: RelayManager, completion: Continuation<*>?, private val id: Int) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (id == 1) manager.maintainConnection() else manager.reportStatus()
    }
}
