package unnamed

// Relay availability as relayStatusLabel labels it: the Premium entitlement (AppSettings.kt) under the label's names.
typealias RelayStatus = PremiumState

typealias CheckingStatus = InitialState

typealias ActiveStatus = Premium

typealias InactiveStatus = PremiumRequired

typealias UnavailableStatus = PremiumLocked

// No account to check Premium with.
object SignedOutStatus : PremiumState()
