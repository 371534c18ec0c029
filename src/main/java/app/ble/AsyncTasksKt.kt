/*
 * Runs a block off the main thread as an AsyncTask and sends its outcome to one of two callbacks
 * in onPostExecute. executeOn builds the task with createTask and starts it on the given executor,
 * and runAsync does the same on the shared thread-pool executor. A throwable from the block is
 * caught and kept, and the task yields null so that the error branch runs.
 */
package app.ble

import android.os.AsyncTask
import java.util.concurrent.Executor

fun <T> executeOn(executor: Executor,
                  block: () -> T?,
                  onError: ((Throwable) -> Unit),
                  onSuccess: ((T) -> Unit))
        : AsyncTask<Void, Void, T?> {
    return createTask(block, onError, onSuccess).executeOnExecutor(executor)
}

fun <T> (() -> T?).runAsync(onError: ((Throwable) -> Unit),
                            onSuccess: ((T) -> Unit))
        : AsyncTask<Void, Void, T?>
        = executeOn(AsyncTask.THREAD_POOL_EXECUTOR, this, onError, onSuccess)

fun <T> createTask(block: () -> T?,
                   onError: ((Throwable) -> Unit),
                   onSuccess: ((T) -> Unit))
        : AsyncTask<Void, Void, T?> {

    class CallbackTask : AsyncTask<Void, Void, T?>() {
        private lateinit var error: Throwable

        override fun doInBackground(vararg params: Void): T? {
            return try {
                block()
            } catch (throwable: Throwable) {
                error = throwable
                // A null result makes onPostExecute take the error branch and pass the stored
                // throwable to onError.
                null
            }
        }

        override fun onPostExecute(result: T?) {
            if (result == null || onSuccess(result) == null) {
                onError(error)
            }
        }
    }

    return CallbackTask()
}
