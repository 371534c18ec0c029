package app.ble

import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

/**
 * The central controller: creates the scanner for the platform and the reader cache, feeds each
 * advertisement into the cache, and passes the cache's state changes to the scanner and [stateObserver].
 */
class ReaderScanController(
    private val handler: TaskHandler,
    private val stateObserver: StateObserver,
    private val settings: CentralSettings,
    private val callbacks: CentralCallbacks,
    private val openingController: ConnectionFlag,
    private val seosSession: SeosSession
) : StateObserver, BleScannerBase.ScanListener {

    private var scanner: BleScannerBase? = null
    private var readers: BleReaderFactory? = null

    fun startScanning(context: Context, scanConfiguration: ScanConfiguration) {
        handler.post {
            val cache = BleReaderFactory(scanConfiguration, handler, callbacks, this, settings)
            val bleScanner: BleScannerBase = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ->
                    BleScanner2(context, handler, scanConfiguration, scanConfiguration)
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ->
                    BleScanner3(context, handler, scanConfiguration, scanConfiguration)
                else -> BleScanner4(context, handler, scanConfiguration, scanConfiguration)
            }
            bleScanner.setScanListener(this)
            readers = cache
            scanner = bleScanner
            // DeviceCache.stop() (re)schedules the periodic expiry of readers not seen for scanTimeout.
            cache.stop()
            bleScanner.onResume()
        }
    }

    fun restartScanning() {
        handler.post { scanner?.restartScanning() }
    }

    /** Stops the scan and empties the cache, then calls [callback] on the handler. */
    fun stopScanning(callback: (() -> Unit)? = null) {
        handler.post {
            scanner?.stop()
            scanner = null
            readers?.pauseCleanup()
            readers?.clear()
            readers = null
            callback?.invoke()
        }
    }

    /** Pauses the scan while no reader is in range. */
    fun stopIfIdle() {
        handler.post {
            if (readers?.getDevices().isNullOrEmpty()) {
                scanner?.onPause()
            }
        }
    }

    fun hasEnhancedTapReader(): Boolean =
        readers?.getDevices()?.any { it.reader.profile.isEnhancedTap } ?: false

    fun getReaders(): List<Reader> = readers?.getDevices() ?: emptyList()

    override fun onScanRecord(record: ScanRecord2) {
        readers?.addOrUpdate(record)
    }

    override fun onConnect() {
        scanner?.onConnect()
        stateObserver.onConnect()
    }

    override fun onDisconnect() {
        scanner?.onDisconnect()
        stateObserver.onDisconnect()
    }

    override fun onAuthenticated() {
        scanner?.onAuthenticated()
        stateObserver.onAuthenticated()
    }

    override fun onError() {
        scanner?.onError()
        stateObserver.onError()
    }
}
