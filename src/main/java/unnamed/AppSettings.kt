package unnamed

import java.time.Instant

enum class ThemeMode { DARK }

// Stored in prefs "rivet_settings" under these names; a budget of 0 MB means unlimited.
data class AppSettings(
    @JvmField val onboardingDone: Boolean,
    @JvmField val theme: ThemeMode,
    @JvmField val cellularOnly: Boolean,
    @JvmField val dataBudgetMb: Int,
    @JvmField val spoolBudgetMb: Int,
    @JvmField val maxConnections: Int,
    @JvmField val notifications: Boolean,
    @JvmField val adbFallback: Boolean,
    @JvmField val keepAwake: Boolean)

// The Premium entitlement held by AppContainer.billing(); nothing here grants Premium.
sealed class PremiumState

// Not known yet.
object InitialState : PremiumState()

class Premium(@JvmField val expiresAt: Instant?) : PremiumState() {
    val label: String
        get() = "Active"
}

class PremiumRequired(@JvmField val message: String) : PremiumState()

class PremiumLocked(@JvmField val message: String) : PremiumState()
