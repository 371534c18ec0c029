/*
 * Emulates an NFC card over the mobile keys API. Each command APDU is first checked for readiness.
 * On first contact this service attaches itself to the shared key collection, creates a reader
 * session and schedules a delayed close attempt. Later APDUs go to that same session, which
 * returns the response bytes. Deactivation records the reason and makes the same close attempt,
 * which takes effect only once the key collection reports this host expired. The NfcSessionHost
 * overrides supply the logger, settings, service name and event objects for open, close and status
 * words.
 */
package app.ble

import android.annotation.TargetApi
import android.nfc.cardemulation.HostApduService
import android.os.Build
import android.os.Bundle
import android.os.Handler
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord
import org.slf4j.LoggerFactory

/**
 * Handles NFC connections over the mobile keys API.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
open class MobileKeysHceService : HostApduService(), NfcSessionHost {

    private val logger = LoggerFactory.getLogger(MobileKeysHceService::class.java)!!

    /**
     * Open so a subclass can change the value; it defaults to 500 ms.
     */
    open val sessionDelayMillis: Long = DEFAULT_DELAY_MS

    /**
     * Assigned when this service attaches to the key collection, then reused by every later APDU
     * while it stays attached.
     */
    private lateinit var readerSession: ReaderSession

    /**
     * Stays -1 until onDeactivated stores the platform's reason, which getDeactivationResponse
     * reports in the closed event.
     */
    private var deactivationReason = -1


    override fun getLogger(): org.slf4j.Logger {
        return this.logger;
    }

    override fun createSettings(): ReaderConfig {
        return ReaderConfig.getInstance(this);
    }

    open fun getMobileKeys(): MobileKeys {
        return MobileKeysApi.getInstance().mobileKeys
    }

    open fun getNfcParameters(): NfcParameters {
        return MobileKeysApi.getInstance().readerConnectionController.nfcParameters;
    }

    private fun isScreenOffNfcAllowed(): Boolean {
        return getNfcParameters().attemptNfcWithScreenOff();
    }

    private fun getKeyCollection(): DeviceScanner {
        return (getMobileKeys() as MobileKeysImpl2).getKeyCollection()
    }

    /**
     * Needs personalized keys, and also either device support or NFC parameters that allow
     * attempts with the screen off.
     */
    open fun isReadyForCommands(): Boolean {
        return hasPersonalizedKeys() && (DeviceCheck.isSupported(applicationContext) || isScreenOffNfcAllowed())
    }

    private fun hasPersonalizedKeys(): Boolean {
        // Any exception from the key API counts as having no keys, so commands are refused instead
        // of failing.
        return try {
            getMobileKeys().endpointInfo.isPersonalized && getMobileKeys().listMobileKeys().isNotEmpty()
        } catch (e: Exception) {
            false
        }
    }

    override fun processCommandApdu(commandApdu: ByteArray, extras: Bundle?): ByteArray? {
        // Returning null sends no response to this APDU.
        if (!isReadyForCommands()) {
            return null
        }
        // A session is created only when this service newly attaches; if the attach fails, the
        // command goes unanswered.
        if (!getKeyCollection().isAttached(this)) {
            if (!getKeyCollection().tryAttach(this)) {
                return null
            }

            readerSession = createReaderSession()
            val handler = Handler()
            val delayMillis = DEFAULT_DELAY_MS
            // After 500 ms, closeSession checks expiry against the 2000 ms timeout; if the host
            // has not expired yet, the session stays open.
            handler.postDelayed(FunctionRunnable(this::closeSession), delayMillis)
        }

        // The raw bytes are parsed into a command, and the session built at attach time produces
        // the response.
        val response = readerSession.process(ApduCommand.parse(commandApdu))

        return response.toBytes()
    }

    override fun onDeactivated(reason: Int) {
        deactivationReason = reason
        closeSession()
    }

    private fun closeSession() {
        // Closes only when the collection reports this host expired for CLOSE_TIMEOUT_MS;
        // otherwise the call does nothing.
        if (getKeyCollection().isExpired(this, CLOSE_TIMEOUT_MS)) {
            readerSession.close()
        }
    }

    /**
     * Open so a subclass can supply a different session.
     */
    open fun createReaderSession() : ReaderSession {
        return ReaderSessionFactory.create(getMobileKeys(), this)
    }

    override fun getServiceName(): String {
        return bbbbbd.b041AКККК041AК("", '\u00a8', '\u008b', '\u0003')
    }

    override fun getDefaultResponse() : Any {
        return hceOpenedEvent()
    }

    override fun getDeactivationResponse(): Any {
        return hceClosedEvent(deactivationReason)
    }

    /**
     * Turns a status word into an info event carrying the matching reader connection info type.
     */
    override fun mapStatusWord(response: StatusWord): Any? {
        return hceInfoEvent(ReaderConnectionInfoType.fromStatusWord(response))
    }

    override fun handleResponse(responseDispatcher: ApduResponseSink) {
        // The response is passed on at once, with no extra handling.
        responseDispatcher.deliver()
    }

    companion object {

        private const val DEFAULT_DELAY_MS = 500L
        private const val CLOSE_TIMEOUT_MS: Long = 2000
    }
}
