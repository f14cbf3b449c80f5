// Stands in for okio AsyncTimeout's watchdog queue: head sentinel, its lock's condition and the idle times.
package unnamed

import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.Condition
import java.util.concurrent.locks.ReentrantLock

class WatchdogTimeout {
    @JvmField var next: WatchdogTimeout? = null
    // System.nanoTime() value at which this timeout expires.
    @JvmField var deadline = 0L

    companion object {
        @JvmField var head: WatchdogTimeout? = null
        // condition is awaited with lock held.
        @JvmField val lock = ReentrantLock()
        @JvmField val condition: Condition = lock.newCondition()
        @JvmField val IDLE_MILLIS = TimeUnit.SECONDS.toMillis(60)
        @JvmField val IDLE_NANOS = TimeUnit.MILLISECONDS.toNanos(IDLE_MILLIS)
    }
}
