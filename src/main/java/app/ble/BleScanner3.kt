/*
 * Runs BLE scans filtered by the configured lock service UUIDs and passes each result to the base
 * class on the task executor, with its RSSI raised by a stepped offset table. startScanning picks
 * an Android scan mode from the configured ScanMode and the connection flag that onConnect and
 * onDisconnect set. It stores the callback it registers so that stopScanning can unregister that
 * same object. Connection changes flip the flag and call restartScanning, and a failed scan also
 * calls restartScanning.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.le.BluetoothLeScanner
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.os.Build
import android.os.ParcelUuid

import com.assaabloy.mobilekeys.api.ble.ScanMode

import java.util.TreeMap

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * [ScanCallback]-based [BleScannerBase] implementation (API 21+).
 *
 * Reported RSSI values are calibrated by finding the largest RSSI key in
 * [rssiPowerTable] that is smaller than the reported RSSI and adding its
 * associated offset.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
internal open class BleScanner3(
    context: Context,
    executor: TaskExecutor,
    config: ScanConfig,
    configurationView: ConfigurationView
) : BleScannerBase(context, executor, config, configurationView), StateObserver {

    /**
     * Android scan-mode constant passed to the last successful startScan; it is compared with the
     * newly computed mode to decide whether a running scan should be started again.
     */
    var currentScanMode: Int = 0
        private set
    /**
     * True from onConnect until onDisconnect; under power optimisation it selects the balanced
     * mode instead of low power.
     */
    var scanEnabled: Boolean = false
        private set
    /**
     * Callback of the running scan; stopScan must receive the same instance that startScan was
     * given.
     */
    private var scanCallback: ScanCallback? = null

    private fun getScanner(): BluetoothLeScanner? = getBluetoothAdapter().bluetoothLeScanner

    override fun shouldRestartScan(): Boolean = isBluetoothEnabled() && !isScanning()

    override fun onPause() {
        stopScanning()
    }

    override fun onStop() {
        stopScanning()
    }

    @Throws(SecurityException::class)
    override fun stopScanning(): Boolean {
        // Does nothing when no scan was started. If the scanner is unavailable the callback is
        // kept, and the method returns true either way.
        scanCallback?.let {
            getScanner()?.run {
                stopScan(it)
                scanCallback = null
            }
        }
        return true
    }

    override fun startScanning(): Boolean {
        try {
            val scanMode = computeScanMode(scanEnabled)
            // Returns false without starting again when a scan is already running in the mode just
            // computed, e.g. a reconnect that keeps low-latency mode.
            if (isScanning() && scanMode == currentScanMode) {
                return false
            }

            val scanner = getScanner() ?: return false

            // Build one ScanFilter per registered lock service UUID pair.
            val serviceCodeFilters = config.lockServiceCodeUuids()
            // One builder is reused for every filter, and each build copies its current state, so
            // every filter carries one service UUID plus whatever the configured builder already
            // set.
            val builder = config.scanFilterBuilder() ?: ScanFilter.Builder()
            val filters = serviceCodeFilters.values.map { uuidPair ->
                builder.setServiceUuid(ParcelUuid(uuidPair.serviceUuid)).build()
            }

            // A configured ScanSettings takes precedence; the computed mode is then only recorded
            // in currentScanMode.
            val settings = config.scanSettings() ?: createSettingsBuilder(scanMode).build()

            val callback = ScanCallbackImpl()
            scanCallback = callback
            scanner.startScan(filters, settings, callback)
            // Set only after startScan returns, so an exception leaves the previous mode in place
            // and the method returns false.
            currentScanMode = scanMode
            return true
        } catch (ex: SecurityException) {
            LOG.debug(ex.message)
        } catch (ex: Exception) {
            LOG.debug(ex.message)
        }
        return false
    }

    override fun onDisconnect() {
        scanEnabled = false
        restartScanning()
    }

    override fun onConnect() {
        scanEnabled = true
        restartScanning()
    }

    override fun onAuthenticated() {}
    override fun onError() {}

    /**
     * A report delay of 0 asks for each result as it arrives rather than in batches; open so
     * subclasses can change the settings.
     */
    open fun createSettingsBuilder(scanMode: Int): ScanSettings.Builder =
        ScanSettings.Builder()
            .setScanMode(scanMode)
            .setReportDelay(0L)

    /**
     * Performance maps to low latency. Power maps to balanced when the flag is true and to low
     * power otherwise. Any other ScanMode throws, which startScanning catches and turns into
     * false.
     */
    private fun computeScanMode(useLowPower: Boolean): Int = when (config.scanMode()) {
        ScanMode.OPTIMIZE_PERFORMANCE      -> ScanSettings.SCAN_MODE_LOW_LATENCY
        ScanMode.OPTIMIZE_POWER_CONSUMPTION ->
            if (useLowPower) ScanSettings.SCAN_MODE_BALANCED else ScanSettings.SCAN_MODE_LOW_POWER
        else -> throw UnsupportedOperationException(StringDecoder.decode("", '\u00b4', '\u0001'))
    }

    // ─── Inner classes ──────────────────────────────────────────────────────────

    private inner class ScanCallbackImpl : ScanCallback() {

        override fun onScanResult(callbackType: Int, result: ScanResult) {
            // The work is queued on the executor, so the callback returns at once.
            executor.execute(Runnable {
                try {
                    val device = result.device
                    // Example: RSSI -50 picks key -52 with offset 7, so -43 is reported; RSSI -80
                    // falls to the Int.MIN_VALUE entry with offset 0.
                    val calibratedTxPower = lookupTxPower(result.rssi)
                    val scanResult2 = ScanRecord2.obtain(
                        device.address,
                        result.rssi + calibratedTxPower,
                        result.scanRecord!!.bytes,
                        result.timestampNanos / 1000000L
                    )
                    deliverScanResult(scanResult2)
                    // The pooled record is given back as soon as deliverScanResult returns.
                    scanResult2.recycle()
                } catch (ex: SecurityException) {
                    LOG.debug(ex.message)
                }
            })
        }

        override fun onBatchScanResults(results: MutableList<ScanResult>) {
            LOG.debug(results.size.toString())
            // Sorted in place in ascending order, so -90 is queued before -40; each result then
            // becomes its own executor task.
            results.sortWith(rssiComparator)
            for (result in results) {
                executor.execute(Runnable {
                    try {
                        val device = result.device
                        val calibratedTxPower = lookupTxPower(result.rssi)
                        val scanResult2 = ScanRecord2.obtain(
                            device.address,
                            result.rssi + calibratedTxPower,
                            result.scanRecord!!.bytes,
                            result.timestampNanos / 1000000L
                        )
                        deliverScanResult(scanResult2)
                        scanResult2.recycle()
                    } catch (ex: SecurityException) {
                        LOG.debug(ex.message)
                    }
                })
            }
        }

        override fun onScanFailed(errorCode: Int) {
            LOG.debug(errorCode.toString())
            restartScanning()
        }
    }

    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(BleScanner3::class.java)

        /**
         * Pre-configured RSSI calibration table.
         * Keys are RSSI thresholds (dBm); values are the offsets for those ranges.
         */
        private val rssiPowerTable = TreeMap<Int, Int>().apply {
            put(-43, 10)
            put(-46, 9)
            put(-49, 8)
            put(-52, 7)
            put(-55, 6)
            put(-58, 5)
            put(-61, 4)
            put(-64, 3)
            put(-67, 2)
            put(-70, 1)
            put(Int.MIN_VALUE, 0)
        }

        /** Comparator used to sort batch-scan results from weakest to strongest signal. */
        private val rssiComparator = Comparator<ScanResult> { a, b -> a.rssi - b.rssi }

        /**
         * Returns the calibration offset for [rssi] by finding the highest entry in
         * [rssiPowerTable] with a key strictly less than [rssi].
         */
        fun lookupTxPower(rssi: Int): Int {
            // lowerEntry is strictly below, so an RSSI of exactly -43 maps to key -46 and offset
            // 9.
            return rssiPowerTable.lowerEntry(rssi).value
        }
    }
}
