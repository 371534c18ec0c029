/*
 * Builds and drives two BLE controllers, one scanning as central and one serving as peripheral,
 * choosing which to run from the mode in the scan configuration. Each controller exists only after
 * initControllers has run for a mode that includes it, so every later start, stop or refresh
 * relies on that order. Mode changes arrive through changeMode, which rebuilds, stops or restarts
 * controllers, and switchModeSynchronously counts stopped controllers with a semaphore so a
 * callback can wait for all of them. Authentication and error events restart or disconnect the
 * peripheral only in dual mode.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import java.util.concurrent.Semaphore
import config.ModeChangeListener

/**
 * Manages dual-mode (central + peripheral) BLE controllers and their lifecycle.
 */
class BluetoothModeManager(
    private val context: Context,
    private val scanConfiguration: ScanConfiguration,
    private val handler: TaskHandler,
    private val mobileKeys: MobileKeys
) : ModeChangeListener, StateObserver {

    /**
     * Read fresh from the scan configuration on every access, so two reads in one method can
     * differ if the configuration changes between them.
     */
    private val bluetoothMode: BluetoothMode
        get() = scanConfiguration.bluetoothMode()

    /**
     * Lateinit, so any access before initControllers has built it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var peripheralController: ReaderConnectionHandler2
    private lateinit var centralController: ReaderScanController

    // --- Controller construction ---------------------------------------------

    fun createPeripheralController(handler: TaskHandler, mobileKeys: MobileKeys): ReaderConnectionHandler2 =
        ReaderConnectionHandler2(
            handler,
            ScannerFactory(),
            ConnectionFlag(false),
            SeosSession(mobileKeys)
        )

    fun createCentralController(handler: TaskHandler, mobileKeys: MobileKeys): ReaderScanController =
        ReaderScanController(
            handler,
            this,
            CentralSettings(),
            CentralCallbacks(),
            ConnectionFlag(false),
            SeosSession(mobileKeys)
        )

    /**
     * Builds the controllers for the current mode, then starts them from a second read of the
     * mode.
     */
    fun reapplyMode() {
        val mode = bluetoothMode
        initControllers(mode)
        val mode1 = bluetoothMode
        startControllers(mode1)
    }

    fun initControllers(mode: BluetoothMode) {
        if (mode.central) {
            centralController = createCentralController(handler, mobileKeys)
        }
        if (mode.peripheral) {
            peripheralController = createPeripheralController(handler, mobileKeys)
        }
    }

    fun startControllers(mode: BluetoothMode) {
        if (mode.central) {
            centralController.startScanning(context, scanConfiguration)
        }
        // The peripheral starts here only in the pure PERIPHERAL mode; in DUAL it is started from
        // onAuthenticated instead.
        if (mode.peripheral && mode == BluetoothMode.PERIPHERAL) {
            peripheralController.start(context)
        }
    }

    // --- Configuration-driven mode switches ---------------------------------

    fun refreshMode() {
        // Passes true, so the manager is handed to the scan configuration before the restart.
        applyMode(bluetoothMode, true)
    }

    /**
     * @param throwExceptionOnBusy when true, this manager is first handed to the scan configuration.
     */
    fun applyMode(mode: BluetoothMode = bluetoothMode, throwExceptionOnBusy: Boolean = true) {
        // When false, as changeMode uses it, the scan configuration step is skipped.
        if (throwExceptionOnBusy) {
            scanConfiguration.b042A042A042A042A042AЪ(this)
        }
        // Any mode without central falls through to aborting the peripheral session.
        if (mode.central) {
            centralController.restartScanning()
        } else {
            peripheralController.abortSession()
        }
    }

    /**
     * Stops the controllers that are part of [mode]; once all of them have released,
     * [callback] is posted to the handler.
     */
    fun switchModeSynchronously(
        mode: BluetoothMode = bluetoothMode,
        waitIfBusy: Boolean = true,
        callback: (() -> Unit)? = null
    ) {
        if (waitIfBusy) {
            scanConfiguration.bЪЪЪЪЪ042A()
        }
        // For example, DUAL gives 2 permits; each stopped controller takes one, leaving 0 until
        // its release callback returns it.
        val permitCount = listOf(mode.peripheral, mode.central).count { it }
        val semaphore = Semaphore(permitCount)
        if (mode.peripheral) {
            semaphore.acquire()
            peripheralController.disconnect(PeripheralReleaseCallback(semaphore))
        }
        if (mode.central) {
            semaphore.acquire()
            centralController.stopScanning(CentralReleaseCallback(semaphore))
        }
        // Without a callback nobody waits for the permits, so the method returns as soon as both
        // stop requests are issued.
        if (callback != null) {
            ({
                // Blocks until every stopped controller has released its permit.
                semaphore.acquire(permitCount)
                // acquire(2) succeeds only after both release callbacks have run, and only then is
                // the callback posted.
                handler.post { callback() }
            }).runAsync({ }, { })
        }
    }

    // --- ModeChangeListener --------------------------------------------------

    override fun onModeRefresh() {
        // Checks the mode separately for each controller, so dual mode touches both.
        if (bluetoothMode.central) {
            centralController.stopIfIdle()
        }
        if (bluetoothMode.peripheral) {
            peripheralController.refresh()
        }
    }

    // --- StateObserver (only onAuthenticated and onError do anything) --------

    override fun onConnect() { /* no-op */ }

    override fun onDisconnect() { /* no-op */ }

    override fun onAuthenticated() {
        // In dual mode the peripheral is started and its session aborted right after the central
        // side authenticates.
        if (bluetoothMode == BluetoothMode.DUAL) {
            peripheralController.start(context)
            peripheralController.abortSession()
        }
    }

    override fun onError() {
        if (bluetoothMode == BluetoothMode.DUAL) {
            // Disconnects with no release callback, so no semaphore is involved.
            peripheralController.disconnect()
        }
    }

    // --- ModeChangeListener --------------------------------------------------

    override fun changeMode(oldMode: BluetoothMode, newMode: BluetoothMode) {
        // An unchanged mode leaves every controller as it is.
        if (oldMode == newMode) {
            return
        }
        when {
            // Only the peripheral is built; the central controller is kept running.
            oldMode == BluetoothMode.CENTRAL && newMode == BluetoothMode.DUAL -> {
                val peripheralOnly = BluetoothMode.PERIPHERAL
                initControllers(peripheralOnly)
                handler.post {
                    // Runs later on the handler, and starts the peripheral only if the central
                    // controller reports an enhanced tap reader.
                    if (centralController.hasEnhancedTapReader()) {
                        startControllers(peripheralOnly)
                        applyMode(peripheralOnly, false)
                    }
                }
            }
            oldMode == BluetoothMode.DUAL && newMode == BluetoothMode.CENTRAL -> {
                // Stops just the peripheral without the busy step and without waiting, leaving the
                // central scan untouched.
                switchModeSynchronously(BluetoothMode.PERIPHERAL, false)
            }
            else -> {
                // Any other change stops the old mode's controllers, then rebuilds, starts and
                // restarts them for the mode now in the configuration.
                switchModeSynchronously(oldMode)
                reapplyMode()
                refreshMode()
            }
        }
    }
}
