/*
 * Adapts a ReaderSession to a lazily opened SeosSession. Each APDU from the reader is forwarded as
 * bytes and the reply data is returned, while status words are mapped into events on
 * statusHandler.eventSource. Construction attaches an ApduResponseSink and emits initialState.
 * close resets the handler, closes the session, unregisters that sink and emits closedState.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.StatusWord

class MobileKeysReaderSession(
    seosService: MobileKeys,
    private val statusHandler: NfcSessionHost
) : ReaderSession {

    /**
     * Opened on first access, which can come from process, close or isSessionOpen.
     */
    private val session by lazy { SeosSession(seosService).apply { openSession() } }

    private val sessionManager: ApduResponseSink

    init {
        // Throws ClassCastException for any other MobileKeys implementation.
        val connectionListener = (seosService as MobileKeysImpl).connectionListener
        sessionManager = ApduResponseSink(connectionListener)
        sessionManager.attach()
        statusHandler.eventSource.emit(statusHandler.initialState)
    }

    override fun process(command: ApduCommand): ApduResult {
        return try {
            val response =
                session.sendApdu(
                    command.toBytes()
                )

            val statusWord = response.statusWord
            // A non-success word still returns the response data; an event is emitted only when
            // mapStatusWord gives a non-null value.
            if (statusWord != StatusWord.NO_ERROR) statusHandler.mapStatusWord(statusWord)
                ?.also { statusHandler.eventSource.emit(it) }

            ApduResult(response.data)
        } catch (e: Exception) {
            // Try to extract status word from exception
            val statusWord: StatusWord = (e as? StatusWordException)?.statusWord ?: StatusWord.FILE_NOT_FOUND
            // Send response to reader
            val data = statusWord.toBytes()

            // The handler is reset before the error event is emitted.
            statusHandler.reset()

            statusHandler.mapStatusWord(
                (e as? StatusWordException)?.statusWord ?: StatusWord.UNKNOWN
            )?.also { statusHandler.eventSource.emit(it) }
            ApduResult(data)
        }
    }

    override fun close() {
        statusHandler.reset()

        session.close()
        statusHandler.unregisterSink(sessionManager)

        statusHandler.eventSource.emit(statusHandler.closedState)
    }

    override fun isSessionOpen(): Boolean = session.isOpen()

}
