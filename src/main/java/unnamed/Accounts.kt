package unnamed

import android.net.Uri
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

// The account client is the app's one AuthClient (AppContext.auth); AccountClient is its other name.
typealias AccountClient = AuthClient

object Accounts {
    @JvmStatic
    fun client(): AuthClient = AppContainer.requireAuthClient()
}

// handleLink with the continuation passed last, as SuspendBlock calls it.
fun AuthClient.handleLink(uri: Uri, completion: Continuation<Any?>): Any? =
    suspend { handleLink(uri) }.startCoroutineUninterceptedOrReturn(completion)
