/*
 * Runs one reader-opening workflow over BLE: start builds the lock settings, auto-close timer,
 * report sink and scanner on the transport's queue, and createSession turns an allowed paired
 * device into the current session. Transport callbacks then record states, fragments, timeouts and
 * the end-of-transaction message in that session's report. These callbacks are also turned into
 * opened, closed or failed events on the ReaderEventBus. disconnect tears things down at once
 * unless the session's device is still tracked; in that case onDeviceState finishes the teardown
 * later. The lateinit settings, report sink and timer are set only in start, so start must run
 * before sessions or abortSession.
 */
package app.ble

import android.content.Context
import android.os.SystemClock
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener
import com.assaabloy.mobilekeys.api.ble.SessionState
import java.util.Locale
import org.slf4j.LoggerFactory

class ReaderConnectionHandler2(
    private val transport: TaskHandler,
    private val connectionFactory: ScannerFactory,
    private val openingController: ConnectionFlag,
    private val sessionConfig: SeosSession
) : ReaderConnectionListener, ConnectionCallbacks, SessionHandler, OpeningCallbacks {
    private val logger = LoggerFactory.getLogger(ReaderConnectionHandler2::class.java)
    private var openingProcess: OpeningProcess? = null
    lateinit var autoCloseTimer: AutoCloseTimer
    private lateinit var reportSink: ApduResponseSink
    private var currentSession: OpeningSession? = null
    private var context: Context? = null
    /**
     * Set when disconnect is deferred because the reader is still tracked; onDeviceState then
     * retries disconnect for that device.
     */
    private var restartOnDisconnect: Boolean = false
    /**
     * Callback saved by a deferred disconnect, to be invoked when the later teardown actually
     * runs.
     */
    private var pendingCallback: (() -> Unit)? = null
    /**
     * Elapsed-realtime stamp sent with each report; it stays 0 until abortSession first runs.
     */
    private var startTime: Long = 0
    private lateinit var lockConfig: BleReaderSettings

    fun start(context: Context) {
        transport.post {
            this.context = context
            restartOnDisconnect = false
            // Only the keys of the lock service code UUID map are kept, as the lock identifiers
            // for the settings.
            val lockIds = MobileKeysApi.getInstance().getReaderConnectionController().scanConfiguration.lockServiceCodeUuids().keys.toList()
            lockConfig = BleReaderSettings(lockIds)
            autoCloseTimer = SessionFactory.createAutoCloseTimer(context, transport as BleTransport, lockConfig, this)
            // The non-null assertion throws if the MobileKeys instance is not a MobileKeysImpl.
            reportSink = ApduResponseSink(findMobileKeysImpl()!!.connectionListener())
            // The scanner is started right away and kept so that disconnect can close it and
            // onTimeout can stop scanning.
            openingProcess = connectionFactory.createBleScanner(transport, context, this, lockConfig).apply { start() }
        }
    }

    private fun findMobileKeysImpl(): MobileKeysImpl? {
        return getMobileKeys() as? MobileKeysImpl
    }

    fun disconnect(callback: (() -> Unit)? = null) {
        transport.post {
            val session = currentSession
            // Teardown happens at once when there is no session or the scanner no longer tracks
            // its device. A callback stored by an earlier deferred call takes precedence over the
            // one passed now.
            if (session == null || !findDeviceScanner().isTracking(session.device)) {
                if (::autoCloseTimer.isInitialized) {
                    autoCloseTimer.cancel()
                }
                openingProcess?.apply {
                    close()
                    openingProcess = null
                }
                context = null
                (pendingCallback ?: callback)?.let { it() }
            } else if (!restartOnDisconnect) {
                // The reader is still tracked: finish once it has disconnected
                restartOnDisconnect = true
                // A second disconnect while one is already deferred is ignored, so its callback is
                // dropped.
                pendingCallback = callback
            }
        }
    }

    private fun getMobileKeys(): MobileKeys {
        val instance = MobileKeysApi.getInstance()
        return instance.getMobileKeys()
    }

    override fun onOpen() {
    }

    override fun onClose2() {
    }

    override fun createSession(pairedDevice: PairedDevice): ConnectionResult? {
        // A device the scanner does not allow yields null, and no session is created.
        return if (!findDeviceScanner().isDeviceAllowed(pairedDevice)) null
        else {
            val createReader = OpeningTriggerAction.openReader(
                ReaderConnection(
                    pairedDevice.address(), pairedDevice.name, lockConfig.createDescriptor()
                ),
                OpeningType.PROXIMITY_ENHANCED
            )
            currentSession =
                OpeningSession(pairedDevice as Device, createReader, BleSessionReport(createReader))
            // Cleared so the report sink starts fresh for the new session.
            reportSink.reset()
            pairedDevice.address()
            onReaderConnectionOpened(createReader.reader(), createReader.openingType())
            // The connection result comes from the opening controller, using the same settings and
            // this handler as its callbacks.
            return openingController.open(
                lockConfig, this, transport as BleTransport, sessionConfig
            )
        }
    }

    override fun onConnecting() {
    }

    override fun onConnected() {
    }

    override fun onProgress(progress: Int) {
    }

    override fun onAuthenticated() {
    }

    override fun onKeyExchangeDone() {
    }

    override fun onSessionClosed() {
    }

    override fun onStateChanged(state: SessionState) {
        currentSession?.apply {
            if (state == SessionState.CLOSED) {
                report.onClose()
            } else {
                val stateName = state.name
                // A state name such as FOO_BAR becomes "Foo bar" before it is appended to the
                // logged prefix.
                val formattedState =
                    stateName[0].uppercaseChar() + stateName.drop(1).lowercase(Locale.getDefault()).replace('_', ' ')
                report.logEvent(bbbbbd.b041AКККК041AК("", '_', '\u00db', '\u0001') + formattedState)
            }
        }
    }

    override fun onDeviceState(pairedDevice: PairedDevice?, state: SessionState) {
        BleDeviceMonitor.onDeviceState(pairedDevice as Device?)
        currentSession?.apply {
            report.onDisconnect(state)
            // Identity comparison: only the device of the current session is forgotten and can
            // finish a deferred disconnect.
            if (pairedDevice === device) {
                findDeviceScanner().forgetDevice(pairedDevice)
                // The retry passes no callback, so if the scanner no longer tracks the device, the
                // stored pendingCallback is the one invoked.
                if (restartOnDisconnect) {
                    disconnect()
                }
            }
        }
    }

    override fun onEotReceived2(data: ByteArray) {
        currentSession?.apply {
            val eotMessage = EotMessage(data)
            report.onEotReceived(eotMessage)
            // Only SUCCESS produces a closed event carrying the detail; any other status produces
            // a failed event with that status.
            if (eotMessage.status() == OpeningStatus.SUCCESS) {
                onReaderConnectionClosed(
                    action.reader(),
                    OpeningResult(
                        eotMessage.status(), eotMessage.detail(), action.openingType()
                    )
                )
            } else onReaderConnectionFailed(
                action.reader(),
                action.openingType(),
                eotMessage.status()
            )
            // The report is sent after the event in both cases.
            reportSink.sendReport(report, startTime)
        }
    }

    override fun onFragmentReceived(data: ByteArray) {
        val session = currentSession
        session?.report?.fragmentReceived(data)
    }

    override fun onFragmentSending(data: ByteArray) {
        val session = currentSession
        session?.report?.sendingFragment(data)
    }

    override fun onTimeout(event: TimeoutEvent, timestamp: Long) {
        // Scanning is stopped before the failure is reported; with no session, the reader and
        // opening type in the event are null.
        openingProcess?.setScanning(false)
        currentSession?.report?.onTimeout(event)
        onReaderConnectionFailed(
            currentSession?.action?.reader(),
            currentSession?.action?.openingType(),
            OpeningStatus.TIMED_OUT
        )
    }

    override fun onReaderConnectionOpened(reader: Reader, openingType: OpeningType) {
        // Events use the stored context, which disconnect resets to null after a teardown.
        ReaderEventBus.getInstance(context).dispatchEvent(
            ReaderEvent.opened(
                reader, openingType
            )
        )
    }

    override fun onReaderConnectionClosed(reader: Reader?, openingResult: OpeningResult) {
        ReaderEventBus.getInstance(context).dispatchEvent(
            ReaderEvent.closed(reader, openingResult)
        )
    }

    override fun onReaderConnectionFailed(
        reader: Reader?,
        openingType: OpeningType?,
        status: OpeningStatus
    ) {
        ReaderEventBus.getInstance(context).dispatchEvent(
            ReaderEvent.failed(
                reader, openingType, status
            )
        )
    }

    /** Renews the advertising of a started session. */
    fun refresh() {
        transport.post { if (::autoCloseTimer.isInitialized) autoCloseTimer.reset() }
    }

    fun abortSession() {
        transport.post {
            // Unlike refresh, there is no initialization check here, so this throws if start has
            // not run. Clearing the session stops further report updates from the transport
            // callbacks.
            val timer = autoCloseTimer
            currentSession = null
            startTime = SystemClock.elapsedRealtime()
            timer.reset()
        }
    }

    /**
     * Groups the device with its opening action and the report that the transport callbacks
     * update.
     */
    private data class OpeningSession(
        val device: Device,
        val action: OpeningTriggerAction,
        val report: BleSessionReport
    )

    /**
     * Runs directly rather than on the transport's queue. It pauses the timer instead of
     * cancelling it, and keeps the scanner for later reuse.
     */
    fun closeOpening() {
        openingProcess?.stop()
        if (::autoCloseTimer.isInitialized) {
            autoCloseTimer.pause()
        }
    }

    private fun findDeviceScanner(): DeviceScanner {
        // The cast throws if the MobileKeys instance is not a MobileKeysImpl2.
        return (getMobileKeys() as MobileKeysImpl2).deviceScanner()
    }

    override fun onLockDetected() {
    }

    override fun onLockReleased() {
    }
}
