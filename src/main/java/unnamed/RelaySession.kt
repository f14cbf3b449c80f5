package unnamed

// RelayManager's name for the realtime channel.
typealias RelaySession = RealtimeChannel
