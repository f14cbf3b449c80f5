// Stands in for okhttp's TaskQueue (al1): c = schedule(task, delayNanos), e = shutdown.
package unnamed;

import okhttp3.internal.concurrent.Task;
import okhttp3.internal.concurrent.TaskQueue;

public final class al1 {
    private final TaskQueue queue;

    public al1(TaskQueue queue) {
        this.queue = queue;
    }

    public void c(Task task, long delayNanos) {
        queue.schedule(task, delayNanos);
    }

    public void e() {
        queue.shutdown();
    }
}
