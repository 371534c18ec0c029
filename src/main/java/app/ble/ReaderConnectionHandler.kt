/*
 * Acts as an NFC session host with a fixed connection id, logger and config, and builds network
 * connection events tagged with that id.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.LoggerFactory

internal class ReaderConnectionHandler(private val connectionId: String, private val config: SessionConfig) : NfcSessionHost {

    private val logger = LoggerFactory.getLogger(ReaderConnectionHandler::class.java)!!

    override fun getConnectionId() = connectionId

    override fun getLogger() = logger

    override fun getConfig() = config

    override fun openedEvent() = NetworkConnectionEvent.connectionOpened(connectionId)

    override fun closedEvent() = NetworkConnectionEvent.connectionClosed(connectionId)

    /**
     * Maps the card's status word to a reader info type before wrapping it in an info event.
     */
    override fun infoEvent(statusWord: StatusWord) =
        NetworkConnectionEvent.Companion.connectionInfo(connectionId, ReaderConnectionInfoType.fromStatusWord(statusWord))

    /**
     * Dispatch does nothing beyond flushing the given response sink.
     */
    override fun dispatch(responseSink: ApduResponseSink) {
        responseSink.flush()
    }
}
