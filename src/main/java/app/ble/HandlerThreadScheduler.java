package app.ble;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A {@link HandlerScheduler} on a thread of its own, which ends when the scheduler is stopped.
 * It also serves {@link DelayedTask}s as their {@link TaskScheduler}.
 */
public class HandlerThreadScheduler extends HandlerScheduler implements TaskScheduler {

    private final HandlerThread thread;

    public HandlerThreadScheduler(String name) {
        thread = new HandlerThread(name);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    @Override
    public void schedule(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }

    @Override
    public void unschedule(Runnable task) {
        remove(task);
    }

    @Override
    public void onStop() {
        thread.quitSafely();
    }
}
