package app.ble

import android.os.SystemClock
import com.assaabloy.mobilekeys.api.ble.BleSessionReport

/**
 * Collects what a reader connection reports while it is attached and hands it on to the library's
 * [ConnectionListener], each event with the milliseconds since the connection started.
 */
class ApduResponseSink(private val listener: ConnectionListener?) {

    private val pending = mutableListOf<Any>()
    private var startTime = SystemClock.elapsedRealtime()

    /** Starts collecting the events that the hosts emit, and tells the listener a connection opened. */
    fun attach() {
        reset()
        synchronized(attachedSinks) { attachedSinks.add(this) }
        listener?.onOpened()
    }

    /** Stops collecting. */
    fun detach() {
        synchronized(attachedSinks) { attachedSinks.remove(this) }
    }

    /** Drops what was collected and starts the clock again. */
    @Synchronized
    fun reset() {
        pending.clear()
        startTime = SystemClock.elapsedRealtime()
    }

    @Synchronized
    internal fun record(event: Any) {
        pending.add(event)
    }

    /** Hands what was collected on to the listener. */
    fun flush() {
        val events: List<Any>
        val elapsed: Int
        synchronized(this) {
            events = pending.toList()
            pending.clear()
            elapsed = (SystemClock.elapsedRealtime() - startTime).toInt()
        }
        events.forEach { listener?.onStatus(it.toString(), elapsed) }
    }

    /** As [flush]. */
    fun deliver() = flush()

    /** Hands a Bluetooth session's report on to the listener, with the milliseconds since [startTime]. */
    fun sendReport(report: BleSessionReport, startTime: Long) {
        listener?.onStatus(report.toString(), (SystemClock.elapsedRealtime() - startTime).toInt())
    }

    companion object {
        private val attachedSinks = LinkedHashSet<ApduResponseSink>()

        /** The sinks collecting now. */
        internal fun attached(): List<ApduResponseSink> = synchronized(attachedSinks) { attachedSinks.toList() }
    }
}
