// Stands in for okhttp's periodic "<name> ping" task (r80 kind 1): writes a ping every period.
package unnamed;

import okhttp3.internal.concurrent.Task;

public final class r80 extends Task {
    private final RealtimeSocket socket;
    private final long periodNanos;

    public r80(String name, RealtimeSocket socket, long periodNanos, int kind) {
        super(name, true);
        this.socket = socket;
        this.periodNanos = periodNanos;
    }

    @Override
    public long runOnce() {
        socket.writePingFrame();
        return periodNanos;
    }
}
