/*
 * Keeps one process-wide set of reader connection listeners, reached through getInstance, and
 * forwards each ReaderEvent to every listener on the main thread. Listeners can be registered and
 * unregistered from any thread.
 */
package app.ble

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import java.util.concurrent.CopyOnWriteArraySet

/** Hands reader connection events to the app's registered listeners on the main thread. */
class ReaderEventBus private constructor() {
    private val listeners = CopyOnWriteArraySet<ReaderConnectionListener>()
    private val mainHandler = Handler(Looper.getMainLooper())

    fun register(listener: ReaderConnectionListener) {
        listeners.add(listener)
    }

    fun unregister(listener: ReaderConnectionListener) {
        listeners.remove(listener)
    }

    fun dispatchEvent(event: ReaderEvent) {
        // Listeners are read only when the posted block runs on the main looper, so a listener
        // unregistered before then misses the event. The copy-on-write set lets a listener
        // unregister while delivery is in progress.
        mainHandler.post { listeners.forEach { event.deliver(it) } }
    }

    companion object {
        private val instance by lazy { ReaderEventBus() }

        @JvmStatic
        fun getInstance(@Suppress("UNUSED_PARAMETER") context: Context?): ReaderEventBus = instance
    }
}
