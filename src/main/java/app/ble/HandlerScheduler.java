/*
 * Implements Scheduler by forwarding work to an Android Handler that the caller assigns. A one-way
 * cancelled flag makes post, remove, replace and stop return false once stop or cancel has run.
 * Each of these methods returns true only when it reached the handler and swallows exceptions. A
 * failure, such as a null handler, therefore shows up only as false. Subclasses may override
 * onStop, which runs synchronously inside stop.
 */
package app.ble;

import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HandlerScheduler implements Scheduler {



    private static final Logger LOG = LoggerFactory.getLogger(HandlerThreadScheduler.class);

    private boolean cancelled = false;

    /**
     * Must be assigned before use. If it is null, the posting methods return false, but a direct
     * call to isOnLooperThread throws.
     */
    public Handler handler;

    @Override
    public boolean post(Runnable runnable) {
        boolean performed = false;
        try {
            if (!cancelled) {
                handler.post(runnable);
                performed = true;
            }
        } catch (Exception ex) {
            // Ignore
        }
        return performed;
    }


    public Handler getHandler() {
        return handler;
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMillis) {
        boolean performed = false;
        try {
            if (!cancelled) {
                handler.postDelayed(runnable, delayMillis);
                performed = true;
            }
        } catch (Exception ignored) {
            // Ignore
        }
        return performed;
    }

    @Override
    public boolean postAtFrontOfQueue(Runnable runnable) {
        boolean performed = false;
        try {
            if (!cancelled) {
                // Running inline finishes the work before this call returns. If the runnable
                // throws, the exception is swallowed and the result is false.
                if (isOnLooperThread()) {
                    // Already on the handler's thread: run directly
                    runnable.run();
                } else {
                    handler.postAtFrontOfQueue(runnable);
                }
                performed = true;
            }
        } catch (Exception ex) {
            // Ignore
        }
        return performed;
    }

    @Override
    public boolean replaceDelayed(final Runnable runnable, final long delay) {
        // The non-short-circuit & means the post is attempted even when remove fails. After stop,
        // both sides fail and the result is false.
        return remove(runnable) & postDelayed(runnable, delay);
    }

    @Override
    public boolean replaceAtFront(final Runnable runnable) {
        return remove(runnable) & postAtFrontOfQueue(runnable);
    }

    @Override
    public boolean replace(final Runnable runnable) {
        // Behaves the same as replaceAtFront: the runnable goes to the front of the queue, or runs
        // inline on the looper thread.
        return remove(runnable) & postAtFrontOfQueue(runnable);
    }

    @Override
    public boolean remove(Runnable runnable) {
        boolean performed = false;
        try {
            if (!cancelled) {
                handler.removeCallbacks(runnable);
                performed = true;
            }
        } catch (Exception ignored) {
        }
        return performed;
    }

    @Override
    public boolean cancel() {
        return stop(null);
    }

    @Override
    public boolean stop(Runnable onStop) {
        boolean performed = false;
        try {
            if (!cancelled) {
                // The flag is set first, so a second stop or cancel returns false and does not
                // touch the handler.
                cancelled = true;

                // Remove callbacks
                handler.removeCallbacksAndMessages(null);

                if (onStop != null) {
                    // onStop is posted after the purge, so it is not cleared. It runs even though
                    // this scheduler now refuses new posts.
                    handler.post(onStop);
                }

                onStop();
                performed = true;
            }
        } catch (Exception ignored) {
        }
        return performed;
    }


    public void onStop() {
    }

    @Override
    public boolean isStopped() {
        return cancelled;
    }

    @Override
    public boolean isOnLooperThread() {
        return Thread.currentThread().equals(handler.getLooper().getThread());
    }
}
