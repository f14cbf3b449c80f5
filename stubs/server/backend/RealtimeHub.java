// Stands in for the RIVET backend's realtime service (Phoenix channels over a websocket) on 127.0.0.1.
package backend;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Channel members by topic: phx_join is answered ok to its ref, a presence track goes out as
 * presence_state to the tracker and presence_diff to the others, a broadcast reaches the other
 * members of the topic. A test joins a Pc to play the Windows PC.
 */
public final class RealtimeHub {
    /**
     * Holds every joined member, app websocket or test Pc, in one copy-on-write list, and receive
     * routes each parsed message by its event. A member enters the list only through phx_join,
     * which sets its topic and presence key. A presence track stores its meta, and presence_state,
     * presence_diff and leave all skip members without one. A Pc gets messages as parsed JSON in a
     * queue that await polls, while a socket member gets them sent as text. leave runs when a
     * socket closes or fails: it removes the member and, if that member had tracked presence,
     * sends a leaves diff to the rest of its topic.
     */
    private final List<Member> members = new CopyOnWriteArrayList<>();

    private abstract static class Member {
        volatile String topic;
        volatile String key;
        volatile JSONObject meta;

        abstract void deliver(String text);
    }

    private static final class SocketMember extends Member {
        volatile WebSocket socket;

        @Override
        void deliver(String text) {
            socket.send(text);
        }
    }

    /** The Windows PC as a test plays it: a member without a socket whose messages queue up. */
    public final class Pc extends Member {
        private final BlockingQueue<JSONObject> inbox = new LinkedBlockingQueue<>();

        @Override
        void deliver(String text) {
            try {
                inbox.add(new JSONObject(text));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        /** Broadcasts event with payload to the other members of the topic. */
        public void send(String event, JSONObject payload) throws JSONException {
            receive(this, new JSONObject().put("topic", topic).put("event", "broadcast")
                    .put("payload", new JSONObject().put("type", "broadcast").put("event", event).put("payload", payload)));
        }

        /** The payload of the next broadcast of event (others are skipped), or null after millis. */
        public JSONObject await(String event, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            for (long left = millis; left > 0; left = end - System.currentTimeMillis()) {
                JSONObject m = inbox.poll(left, TimeUnit.MILLISECONDS);
                JSONObject p = m == null ? null : m.optJSONObject("payload");
                if (p != null && "broadcast".equals(m.optString("event")) && event.equals(p.optString("event"))) {
                    return p.optJSONObject("payload");
                }
            }
            return null;
        }

        /** Waits until a member tracked under key is present in the topic. */
        public boolean awaitPresence(String peer, long millis) throws InterruptedException {
            long end = System.currentTimeMillis() + millis;
            while (System.currentTimeMillis() < end) {
                for (Member m : members) {
                    if (topic.equals(m.topic) && peer.equals(m.key) && m.meta != null) {
                        return true;
                    }
                }
                Thread.sleep(50);
            }
            return false;
        }
    }

    /** Joins a PC to topic under deviceId and tracks its presence. */
    public Pc joinPc(String topic, String deviceId, String name) throws JSONException {
        Pc pc = new Pc();
        receive(pc, new JSONObject().put("topic", topic).put("event", "phx_join").put("ref", "1")
                .put("payload", new JSONObject().put("config", new JSONObject()
                        .put("presence", new JSONObject().put("key", deviceId)))));
        receive(pc, new JSONObject().put("topic", topic).put("event", "presence").put("ref", "2")
                .put("payload", new JSONObject().put("type", "presence").put("event", "track")
                        .put("payload", new JSONObject().put("deviceId", deviceId).put("platform", "windows").put("name", name))));
        return pc;
    }

    /** The server goes away: every app socket is closed with 1001. */
    public void closeSockets() {
        for (Member m : members) {
            if (m instanceof SocketMember) {
                ((SocketMember) m).socket.close(1001, "Going away");
            }
        }
    }

    /** Answers a /realtime/v1/websocket request with the websocket upgrade. */
    public MockResponse upgrade(RecordedRequest request) {
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            private final SocketMember member = new SocketMember();

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                member.socket = webSocket;
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                try {
                    receive(member, new JSONObject(text));
                } catch (JSONException e) {
                    webSocket.close(1003, "Bad message");
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                leave(member);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                leave(member);
            }
        });
    }

    private void receive(Member from, JSONObject message) throws JSONException {
        String topic = message.optString("topic");
        JSONObject payload = message.optJSONObject("payload");
        switch (message.optString("event")) {
            case "phx_join":
                from.topic = topic;
                JSONObject presence = payload.getJSONObject("config").optJSONObject("presence");
                from.key = presence == null ? null : presence.optString("key");
                members.add(from);
                reply(from, message);
                break;
            case "presence":
                if ("track".equals(payload.optString("event"))) {
                    from.meta = payload.optJSONObject("payload");
                    JSONObject state = new JSONObject();
                    for (Member m : members) {
                        if (topic.equals(m.topic) && m.meta != null) {
                            state.put(m.key, metas(m));
                        }
                    }
                    from.deliver(message("presence_state", topic, state));
                    String diff = message("presence_diff", topic, new JSONObject()
                            .put("joins", new JSONObject().put(from.key, metas(from))).put("leaves", new JSONObject()));
                    for (Member m : members) {
                        if (m != from && topic.equals(m.topic)) {
                            m.deliver(diff);
                        }
                    }
                }
                reply(from, message);
                break;
            case "broadcast":
                String relayed = message("broadcast", topic, payload);
                for (Member m : members) {
                    if (m != from && topic.equals(m.topic)) {
                        m.deliver(relayed);
                    }
                }
                break;
            default:
                // access_token and anything else: accepted.
                reply(from, message);
                break;
        }
    }

    private void leave(Member member) {
        if (!members.remove(member) || member.meta == null) {
            return;
        }
        try {
            String diff = message("presence_diff", member.topic, new JSONObject().put("joins", new JSONObject())
                    .put("leaves", new JSONObject().put(member.key, metas(member))));
            for (Member m : members) {
                if (member.topic.equals(m.topic)) {
                    m.deliver(diff);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject metas(Member m) throws JSONException {
        return new JSONObject().put("metas", new JSONArray().put(m.meta));
    }

    private static void reply(Member to, JSONObject message) throws JSONException {
        to.deliver(new JSONObject().put("topic", message.optString("topic")).put("event", "phx_reply")
                .put("ref", message.optString("ref"))
                .put("payload", new JSONObject().put("status", "ok").put("response", new JSONObject())).toString());
    }

    private static String message(String event, String topic, JSONObject payload) throws JSONException {
        return new JSONObject().put("topic", topic).put("event", event).put("payload", payload).toString();
    }
}
