// Stands in for okhttp's periodic "<name> ping" task: writes a ping every period.
package unnamed;

import okhttp3.internal.concurrent.Task;

public final class PingTask extends Task {
    private final RealtimeSocket socket;
    private final long periodNanos;

    public PingTask(String name, RealtimeSocket socket, long periodNanos) {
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
