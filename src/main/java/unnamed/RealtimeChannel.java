package unnamed;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * One Phoenix channel of the backend's realtime service, on its own RealtimeSocket. RelayManager
 * calls it RelaySession. The channel of a user is "realtime:relay:<userId>", shared by the phone
 * and the PCs of that account; its join is the first message (ref "1").
 */
public final class RealtimeChannel {
    public final String topic;
    public volatile boolean joined;
    public final StateHolderStore store;
    public volatile RealtimeSocket socket;
    public final RealtimeClient client = new RealtimeClient();
    private final String token;
    private final String deviceId;
    private final AtomicInteger ref = new AtomicInteger();
    private boolean closed;

    public RealtimeChannel(String userId, String token, String deviceId, StateHolderStore store) {
        this.topic = "realtime:relay:" + userId;
        this.token = token;
        this.deviceId = deviceId;
        this.store = store;
    }

    /** Joins the channel once the socket is open, with this device as the presence key. */
    public void onOpen(RealtimeSocket openSocket) throws JSONException {
        JSONObject config = new JSONObject()
                .put("broadcast", new JSONObject().put("self", false))
                .put("presence", new JSONObject().put("key", deviceId));
        openSocket.send(buildMessage("phx_join", new JSONObject().put("config", config).put("access_token", token)));
    }

    public String buildMessage(String event, JSONObject payload) throws JSONException {
        return new JSONObject().put("topic", topic).put("event", event).put("payload", payload)
                .put("ref", String.valueOf(ref.incrementAndGet())).toString();
    }

    /** Broadcasts event with payload to the channel. */
    public void send(String event, JSONObject payload) throws JSONException {
        RealtimeSocket current = socket;
        if (current != null) {
            current.send(buildMessage("broadcast",
                    new JSONObject().put("type", "broadcast").put("event", event).put("payload", payload)));
        }
    }

    public void close(String reason) {
        if (markClosed()) {
            goOffline();
        }
        RealtimeSocket current = socket;
        if (current != null) {
            current.close(reason, 1000);
        }
    }

    /** The channel or its socket ended without close(): logged, and RelayManager reconnects. */
    public void onClosed(String reason) {
        if (markClosed()) {
            goOffline();
            ((RelayManager) store.owner).logEvent(reason, EventLevel.WARN);
        }
    }

    private synchronized boolean markClosed() {
        boolean first = !closed;
        closed = true;
        joined = false;
        return first;
    }

    // Clears the coordination flag (component 4) that the join reply set.
    private void goOffline() {
        MutableStateFlow state = ((RelayManager) store.owner).state;
        Object current;
        do {
            current = state.getValue();
        } while (!state.compareAndSet(current, DownloadState.copy((DownloadState) current, false, null, null, null,
                false, null, null, false, null, 0.0, 0.0, 0L, 0L, 0L, 0L, false, false, false, null, null, 1048559)));
    }

    /**
     * Device id to name for the presences of a presence_state or of a diff's joins, leaving out
     * this device.
     */
    public static Map parsePresences(RealtimeChannel channel, JSONObject presences) {
        LinkedHashMap<String, String> peers = new LinkedHashMap<>();
        Iterator<String> keys = presences.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (key.equals(channel.deviceId)) {
                continue;
            }
            JSONObject entry = presences.optJSONObject(key);
            JSONArray metas = entry == null ? null : entry.optJSONArray("metas");
            JSONObject meta = metas == null ? null : metas.optJSONObject(0);
            peers.put(key, meta == null ? "" : meta.optString("name"));
        }
        return peers;
    }
}
