/*
 * Runs the expiry of an ExpiringMap on the executor, passing the current elapsed-realtime clock
 * each time.
 */
package app.ble

import android.os.SystemClock

/** Runs [map]'s expiry on [executor] every [intervalMs] from [schedule] until [cancel]. */
class CleanupScheduler(
    private val executor: TaskExecutor,
    private val map: ExpiringMap<*, *>,
    private val intervalMs: Long
) {
    private val task: Runnable = object : Runnable {
        override fun run() {
            map.expire(SystemClock.elapsedRealtime())
            // The task reschedules itself after each run, so it repeats until cancel.
            executor.schedule(this, intervalMs)
        }
    }

    fun schedule() {
        executor.cancel(task)
        executor.schedule(task, intervalMs)
    }

    fun cancel() {
        executor.cancel(task)
    }
}
