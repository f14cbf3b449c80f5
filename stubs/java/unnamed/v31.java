// Stands in for okhttp's RealWebSocket.Streams (v31): e = source, f = sink of the upgraded connection.
package unnamed;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.internal.ws.RealWebSocket;
import okio.BufferedSink;
import okio.BufferedSource;

public final class v31 implements Closeable {
    private final RealWebSocket.Streams streams;
    public final BufferedSource e;
    public final BufferedSink f;

    public v31(RealWebSocket.Streams streams) {
        this.streams = streams;
        this.e = streams.getSource();
        this.f = streams.getSink();
    }

    @Override
    public void close() throws IOException {
        streams.close();
    }
}
