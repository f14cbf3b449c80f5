package unnamed;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Callback object of the realtime code, chosen by kind: 23 listens on a session's socket (owner =
 * the RealtimeChannel, whose messages RealtimeSocket handles), 25 is RelayManager's presence
 * callback (owner = the RelayManager).
 */
public final class StateHolderStore {
    public final Object owner;

    public StateHolderStore(int kind, Object owner) {
        this.owner = owner;
    }

    /**
     * Keeps RelayManager.knownPeers (device id to name) in step with the channel's presence: a full
     * state replaces the known peers, a diff adds the joins and drops the left keys.
     */
    public void updatePresence(Map joins, boolean replaceAll, Set leftKeys) {
        ConcurrentHashMap<String, String> peers = ((RelayManager) owner).getKnownPeers();
        if (replaceAll) {
            peers.clear();
        }
        peers.putAll(joins);
        for (Object key : leftKeys) {
            peers.remove(key);
        }
    }
}
