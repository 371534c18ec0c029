package app.ble

import android.os.Handler
import android.os.HandlerThread

/** A named thread with a handler on which the BLE scan runs; [find] gives the running one of a name. */
class ScanSession private constructor(private val name: String) : BleTransport {
    private val thread = HandlerThread(name).apply { start() }
    private val handler = Handler(thread.looper)

    override fun execute(command: Runnable) {
        handler.post(command)
    }

    override fun post(task: Runnable): Boolean = handler.post(task)

    override fun schedule(task: Runnable, delayMs: Long) {
        handler.postDelayed(task, delayMs)
    }

    override fun cancel(task: Runnable) {
        handler.removeCallbacks(task)
    }

    /** Ends the thread once queued tasks ran. */
    fun stop() {
        synchronized(sessions) { sessions.remove(name) }
        thread.quitSafely()
    }

    companion object {
        private val sessions = HashMap<String, ScanSession>()

        @JvmStatic
        fun find(name: String): Any = synchronized(sessions) { sessions.getOrPut(name) { ScanSession(name) } }
    }
}
