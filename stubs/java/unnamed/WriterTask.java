// Stands in for okhttp's RealWebSocket writer task and its "<name> cancel" task, run on okhttp's TaskQueue.
package unnamed;

import java.io.IOException;

import okhttp3.internal.concurrent.Task;

/**
 * Cancels the socket, or writes frames until writeOneFrame returns false, failing it on
 * IOException.
 */
public final class WriterTask extends Task {
    private final RealtimeSocket socket;
    private final boolean cancel;

    public WriterTask(RealtimeSocket socket) {
        super(socket.name + " writer", true);
        this.socket = socket;
        this.cancel = false;
    }

    public WriterTask(String name, RealtimeSocket socket) {
        super(name, true);
        this.socket = socket;
        this.cancel = true;
    }

    @Override
    public long runOnce() {
        if (cancel) {
            socket.cancel();
            return -1L;
        }
        try {
            while (socket.writeOneFrame()) {
            }
        } catch (IOException e) {
            socket.fail(e);
        }
        return -1L;
    }
}
