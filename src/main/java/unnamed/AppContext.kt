package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// Kotlin view of AppContainer: the same objects RivetApp built.
object AppContext {
    val auth: AuthClient get() = AppContainer.requireAuthClient()
    val devices: AuthClient get() = AppContainer.auth()
    val network: NetworkMonitor get() = AppContainer.mobileWake()
    val billing: SettingsStore get() = AppContainer.billing()
    val settings: SettingsStore get() = AppContainer.settings()
}

// The app-wide scope (a LaunchScope, as screens take it): one failing job does not cancel the others.
class AppScope : LaunchScope, CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Default)
