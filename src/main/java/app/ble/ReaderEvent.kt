/*
 * Wraps the three outcomes of a reader connection as values that can be created in one place and
 * delivered later to a ReaderConnectionListener. Each subclass calls the one matching listener
 * method with the data it captured. The subclasses are private, so events are made only through
 * the companion's factories.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener

/** A reader connection opened, closed with a result, or failed, to hand to the app's listeners. */
sealed class ReaderEvent {
    abstract fun deliver(listener: ReaderConnectionListener)

    private class Opened(val reader: Reader, val type: OpeningType) : ReaderEvent() {
        override fun deliver(listener: ReaderConnectionListener) = listener.onReaderConnectionOpened(reader, type)
    }

    /**
     * Only an opened event requires a reader; closed and failed events allow a null reader, and a
     * failure may also lack an opening type.
     */
    private class Closed(val reader: Reader?, val result: OpeningResult) : ReaderEvent() {
        override fun deliver(listener: ReaderConnectionListener) = listener.onReaderConnectionClosed(reader, result)
    }

    private class Failed(val reader: Reader?, val type: OpeningType?, val status: OpeningStatus) : ReaderEvent() {
        override fun deliver(listener: ReaderConnectionListener) = listener.onReaderConnectionFailed(reader, type, status)
    }

    companion object {
        fun opened(reader: Reader, type: OpeningType): ReaderEvent = Opened(reader, type)
        fun closed(reader: Reader?, result: OpeningResult): ReaderEvent = Closed(reader, result)
        fun failed(reader: Reader?, type: OpeningType?, status: OpeningStatus): ReaderEvent = Failed(reader, type, status)
    }
}
