package app.ble;

/**
 * Runs a task once after a delay, unless it is taken back first.
 */
public interface TaskScheduler {

    void schedule(Runnable task, long delayMillis);

    void unschedule(Runnable task);
}
