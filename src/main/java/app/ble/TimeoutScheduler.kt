package app.ble

/** Calls [listener] every [timeoutMs] on [executor] from [schedule] until [cancel]. */
class TimeoutScheduler<T>(
    private val executor: TaskExecutor,
    private val listener: TickListener<T?>,
    private val timeoutMs: Long
) {
    private val tick = Runnable {
        schedule()
        listener.onScanTick(null)
    }

    fun schedule() {
        executor.cancel(tick)
        executor.schedule(tick, timeoutMs)
    }

    fun cancel() {
        executor.cancel(tick)
    }
}
