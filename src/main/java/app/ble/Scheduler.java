package app.ble;

/**
 * Runs tasks on one thread, now, later or ahead of the others, until it is stopped.
 * Each call returns whether it was done (false once the scheduler is stopped).
 */
public interface Scheduler {

    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMillis);

    boolean postAtFrontOfQueue(Runnable runnable);

    boolean replaceDelayed(Runnable runnable, long delay);

    boolean replaceAtFront(Runnable runnable);

    boolean replace(Runnable runnable);

    boolean remove(Runnable runnable);

    boolean cancel();

    /**
     * Stops the scheduler: pending tasks are dropped and {@code onStop}, if given, runs last.
     */
    boolean stop(Runnable onStop);

    boolean isStopped();

    boolean isOnLooperThread();
}
