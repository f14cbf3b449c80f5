package unnamed;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.internal.concurrent.TaskRunner;

/**
 * The HTTP client of a realtime channel. Its websockets are RealtimeSockets, pinged every 30 s so
 * that a dead connection fails instead of hanging.
 */
public final class RealtimeClient extends OkHttpClient {

    public RealtimeClient() {
        super(new OkHttpClient.Builder().pingInterval(30, TimeUnit.SECONDS));
    }

    public RealtimeSocket newWebSocket(Request request, StateHolderStore listener) {
        RealtimeSocket socket = new RealtimeSocket(TaskRunner.INSTANCE, request, listener, new Random(),
                pingIntervalMillis(), minWebSocketMessageToCompress());
        socket.connect(this, request);
        return socket;
    }
}
