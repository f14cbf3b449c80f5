// Stands in for okhttp's TaskRunner (bl1): e = newQueue.
package unnamed;

import okhttp3.internal.concurrent.TaskRunner;

public final class bl1 {
    private final TaskRunner runner;

    public bl1(TaskRunner runner) {
        this.runner = runner;
    }

    public al1 e() {
        return new al1(runner.newQueue());
    }
}
