package app.ble

import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.Logger

/**
 * The side a reader session runs for (the HCE service, or the connection to a network reader): its name,
 * settings and logger, the events the session reports and how the sinks hand them on.
 *
 * The HCE service and the network reader's handler name the same members differently: each writes one member
 * of every pair below, and the other one answers through it.
 */
interface NfcSessionHost {

    fun getLogger(): Logger

    fun getConnectionId(): String = getServiceName()

    fun getServiceName(): String = getConnectionId()

    fun getConfig(): SessionConfig = createSettings()

    fun createSettings(): ReaderConfig = getConfig() as ReaderConfig

    /** The event telling the app that the reader connection opened. */
    fun openedEvent(): Any = getDefaultResponse()

    fun getDefaultResponse(): Any = openedEvent()

    /** The event telling the app that the reader connection closed. */
    fun closedEvent(): Any = getDeactivationResponse()

    fun getDeactivationResponse(): Any = closedEvent()

    /** The event telling the app what a status word other than success means, or null for none. */
    fun infoEvent(statusWord: StatusWord): Any? = mapStatusWord(statusWord)

    fun mapStatusWord(response: StatusWord): Any? = infoEvent(response)

    /** Has [responseSink] hand on what it collected. */
    fun dispatch(responseSink: ApduResponseSink) {
        handleResponse(responseSink)
    }

    fun handleResponse(responseDispatcher: ApduResponseSink) {
        dispatch(responseDispatcher)
    }

    val initialState: Any
        get() = getDefaultResponse()

    val closedState: Any
        get() = getDeactivationResponse()

    /** Where the session's events go: the app's receivers and the attached sinks. */
    val eventSource: ReaderEventSource
        get() = ReaderEventSource(EventDispatcher.getInstance(createSettings().context))

    /** Settles the reporting: every attached sink hands on what it collected so far. */
    fun reset() {
        ApduResponseSink.attached().forEach { dispatch(it) }
    }

    /** Has [sink] hand on what it collected, and stop collecting. */
    fun unregisterSink(sink: ApduResponseSink) {
        dispatch(sink)
        sink.detach()
    }
}

/** Hands a reader session's events to the app's receivers for their class and to the attached sinks. */
class ReaderEventSource(private val dispatcher: EventDispatcher) {

    fun emit(event: Any) {
        dispatcher.dispatchEvent(event)
        ApduResponseSink.attached().forEach { it.record(event) }
    }
}
