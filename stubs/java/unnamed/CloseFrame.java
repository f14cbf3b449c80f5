// Stands in for okhttp's RealWebSocket.Close: a queued close frame's code and reason.
package unnamed;

import okio.ByteString;

public final class CloseFrame {
    public final int code;
    public final ByteString reason;

    public CloseFrame(int code, ByteString reason) {
        this.code = code;
        this.reason = reason;
    }
}
