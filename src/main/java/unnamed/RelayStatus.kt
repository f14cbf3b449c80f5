package unnamed

// Relay availability as the home screen labels it (see relayStatusLabel).
sealed class RelayStatus

object SignedOutStatus : RelayStatus()

object CheckingStatus : RelayStatus()

class ActiveStatus(@JvmField val label: String) : RelayStatus()

class InactiveStatus : RelayStatus()

class UnavailableStatus : RelayStatus()
