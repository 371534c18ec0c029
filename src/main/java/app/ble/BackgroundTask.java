/*
 * Splits a task into a background half, run on whichever thread calls run, and a main-thread half.
 * When run finishes, it posts the same task object to a handler bound to the main looper, and that
 * handler then calls onMainThread. Messages whose code is not MSG_RESULT, or whose object is not a
 * task, are ignored.
 */
package app.ble;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public abstract class BackgroundTask implements Runnable {


    @Override
    public final void run() {
        onBackground();
        HANDLER.sendMessage(HANDLER.obtainMessage(0, this));
    }

    public abstract void onBackground();

    public abstract void onMainThread();


    private static class MainThreadHandler extends Handler {


        private static final int MSG_RESULT = 0;

        public MainThreadHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message message) {
            if (message.obj instanceof BackgroundTask) {
                BackgroundTask task = (BackgroundTask) message.obj;
                switch (message.what) {
                    case MSG_RESULT:
                        task.onMainThread();
                        break;
                    default:
                        // Nothing
                        break;
                }
            }
        }
    }

    /**
     * The handler is created once, when the class loads, and it is always bound to the main
     * looper.
     */
    private static final MainThreadHandler HANDLER = new MainThreadHandler();
}
