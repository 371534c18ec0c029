package app.ble

import java.util.concurrent.Executor

/** Runs tasks on one thread, now or after a delay. */
interface TaskExecutor : Executor {
    fun schedule(task: Runnable, delayMs: Long)

    fun cancel(task: Runnable)
}

/** The executor a scanner runs on. */
interface TaskRunner : TaskExecutor

/** The executor a scanner hosts its results on. */
interface ScanHost : TaskExecutor, SessionConfig

/** The executor the device cache cleans up on. */
interface DeviceRegistry : TaskExecutor

/** The handler the Bluetooth controllers run on. */
interface TaskHandler : TaskRunner, ScanHost, DeviceRegistry {
    fun post(task: Runnable): Boolean
}

/** The handler a peripheral session runs on; it also serves the session's [DelayedTask]s. */
interface BleTransport : TaskHandler, TaskScheduler {
    override fun unschedule(task: Runnable) = cancel(task)
}

/** Told each time a [TimeoutScheduler] fires. */
interface TickListener<T> {
    fun onScanTick(ticker: T)
}
