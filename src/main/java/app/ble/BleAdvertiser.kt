/*
 * Runs Bluetooth LE advertising for a lock configuration. It starts one connectable advertisement
 * for each configured service id. When config.serviceEnabled is set, it also starts a second,
 * non-connectable set for each id, carrying a fixed-layout manufacturer payload. startAdvertising
 * arms a ten-minute DelayedTask and stopAdvertising cancels it; when the task calls back through
 * onResult, the base class's shouldRestart decides whether to restart. Each start keeps the
 * AdvertiseCallback objects it created so the matching stop can hand the same instances back, and
 * those callbacks forward success or failure to the base class hooks.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.bluetooth.le.BluetoothLeAdvertiser
import android.content.Context
import android.os.Build
import android.os.ParcelUuid
import com.assaabloy.mobilekeys.api.ble.BleSupportHelper
import com.assaabloy.mobilekeys.common.tools.HexUtils
import com.assaabloy.mobilekeys.common.tools.StringUtils
import org.slf4j.LoggerFactory
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class BleAdvertiser(
    context: Context,
    connectionContext: TaskScheduler,
    config: LockConfigPort,
    callbacks: ConnectionCallbacks,
) : AutoCloseTimer(
    connectionContext, context, config, callbacks,
), TaskCallback<Any> {

    /**
     * Created with this object as its callback and the ten-minute timeoutMillis; startAdvertising
     * schedules it and stopAdvertising cancels it.
     */
    private val timeoutScheduler: DelayedTask<Any>
    /**
     * One callback per entry of config.serviceIds, in the same order; replaced on every start and
     * used as the handles for stopping.
     */
    private var advertiseCallbacks: List<AdvertiseCallback> = emptyList()
    /**
     * Same role as advertiseCallbacks, for the non-connectable service sets; stays empty when
     * serviceEnabled is false.
     */
    private var serviceAdvertiseCallbacks: List<AdvertiseCallback> = emptyList()

    private val advertiser: BluetoothLeAdvertiser

    init {
        // The advertiser API needs Lollipop, so older devices fail here at construction instead of
        // later inside the Bluetooth calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            throw RuntimeException(StringDecoder.decode("", '\u001d', '\u0002'))
        }
        timeoutScheduler = DelayedTask(connectionContext, this, timeoutMillis)
        // Read once at construction; every start and stop goes through this one instance.
        advertiser = bluetoothManager.adapter.bluetoothLeAdvertiser
    }

    override fun stopAdvertising(): Boolean {
        // Cancelling first keeps the timeout from staying armed once advertising is stopped.
        timeoutScheduler.cancel()
        stopManufacturerAdvertising()
        stopServiceAdvertising()
        return true
    }

    override fun startAdvertising(): Boolean {
        // Start results arrive later through the callbacks, so the true returned below only means
        // the requests were issued.
        timeoutScheduler.schedule()
        startManufacturerAdvertising()
        // Stopping always walks both callback lists, so a disabled service set costs nothing on
        // stop because its list is empty.
        if (config.serviceEnabled) {
            startServiceAdvertising()
        }
        return true
    }

    override fun isBleEnabled() = BleSupportHelper.isBleEnabled(context)

    private fun startManufacturerAdvertising() {
        val deviceName = config.deviceName
        // The adapter name changes only for a non-empty name, and the same condition decides
        // setIncludeDeviceName below.
        if (!deviceName.isNullOrEmpty()) {
            bluetoothManager.adapter.name = config.deviceName
        }
        // Setup advertiser for each UUID
        advertiseCallbacks = config.serviceIds.map { serviceId ->
            val advertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(config.advertiseMode)
                .setConnectable(true)
                .setTxPowerLevel(config.txPowerLevel)
                .build()
            // Each service id yields its own UUID from serviceUuidBase, so two ids give two
            // separate advertisements, each with its own callback.
            val serviceUuid = ConnectionSettings.serviceUuid(config.serviceUuidBase, serviceId)
            val advertiseDataBuilder = AdvertiseData.Builder()
                .setIncludeDeviceName(!StringUtils.isEmpty(config.deviceName))
                .setIncludeTxPowerLevel(true)
                .addServiceUuid(ParcelUuid(serviceUuid))
            val callback = ManufacturerCallback()
            // With isManufacturer the manufacturerData signature goes into the main packet;
            // otherwise the main packet holds only the UUID, name and power, and the longer
            // serviceData payload is sent as the scan response.
            if (config.isManufacturer) {
                val serviceSignature = ConnectionSettings.manufacturerData(
                    config.advertisementId,
                    config.advertisementKey,
                )
                advertiseDataBuilder.addManufacturerData(
                    config.manufacturerId,
                    serviceSignature,
                )
                val advertiseData = advertiseDataBuilder.build()
                advertiser.startAdvertising(
                    advertiseSettings, advertiseData, callback
                )
            } else {
                val advertiseData = advertiseDataBuilder.build()
                val localBytes = ConnectionSettings.serviceData(
                    config.advertisementId,
                    config.advertisementKey,
                    config.protocolVersion,
                    config.deviceType,
                    config.accessMode,
                    config.advertisementFlags,
                    config.openingMode,
                    config.isManufacturer,
                    config.readerOptions,
                    config.lockOptions,
                    config.extraOptions,
                )

                // The manufacturer data is sent in the scan response
                val adverstiseData = AdvertiseData.Builder()
                    .addManufacturerData(
                        config.manufacturerId,
                        localBytes,
                    )
                    .build()

                advertiser.startAdvertising(
                    advertiseSettings, advertiseData, adverstiseData, callback,
                )
            }
            // The lambda's value is the callback, which keeps advertiseCallbacks aligned with
            // config.serviceIds.
            callback
        }
    }

    /**
     * Called as the timeoutScheduler's TaskCallback; the argument is ignored.
     */
    override fun onResult(o: Any?) {
        if (shouldRestart()) {
            restart()
        }
    }

    /**
     * errorCode is dropped, so every failure reason reaches manufacturerFailed the same way.
     */
    inner class ManufacturerCallback : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            manufacturerStarted()
        }

        override fun onStartFailure(errorCode: Int) {
            manufacturerFailed()
        }
    }

    private fun stopManufacturerAdvertising() {
        // Each advertisement is stopped with the exact callback instance it was started with.
        for (callback in advertiseCallbacks) {
            advertiser.stopAdvertising(callback)
        }
        super.stopManufacturerBase()
    }

    private fun startServiceAdvertising() {
        // Unlike the connectable path, this sets the adapter name even when it is null or empty.
        bluetoothManager.adapter.name = config.deviceName
        // Non-connectable with a 60000 ms timeout, so the platform ends these sets after one
        // minute even without stopServiceAdvertising.
        serviceAdvertiseCallbacks = config.serviceIds.map { serviceId ->
            val advertiseSettings = AdvertiseSettings.Builder()
                .setAdvertiseMode(config.advertiseMode)
                .setConnectable(false)
                .setTimeout(60000)
                .setTxPowerLevel(config.txPowerLevel)
                .build()

            val advertiseData = buildServiceAdvertiseData(config, serviceId)

            val serviceCallback = ServiceDataCallback()
            advertiser.startAdvertising(
                advertiseSettings, advertiseData, serviceCallback
            )

            serviceCallback
        }
    }

    private fun buildServiceAdvertiseData(
        config: LockConfigPort,
        serviceId: Int,
    ): AdvertiseData {
        // The layout is two fixed bytes, the device UUID bytes, up to four key bytes and one
        // trailing byte. With 16 UUID bytes that fills 23 of the 24 bytes, and more input would
        // throw BufferOverflowException.
        val advertData = ByteBuffer.allocate(24)
        advertData.put(0x02.toByte())
        advertData.put(0x15.toByte())

        val deviceId = ConnectionSettings.deviceUuid(
            config.serviceKey,
            serviceId,
        )
        for (b in deviceId.uuidToBytes()) {
            advertData.put(b)
        }

        // take(4) keeps at most the first four key bytes; a shorter key writes fewer, which leaves
        // more zero bytes at the end.
        HexUtils.toBytes(config.hexKey)
            .take(4)
            .forEach { b -> advertData.put(b) }

        // As a signed byte, 0xB5 is -75.
        val rssi = 0xB5.toByte()
        advertData.put(rssi)

        // array() returns the whole 24-byte backing array, including any positions never written,
        // which stay zero.
        val advertiseData = AdvertiseData.Builder()
            .addManufacturerData(
                0x004C,
                advertData.array(),
            )
            .build()
        return advertiseData
    }

    inner class ServiceDataCallback : AdvertiseCallback() {
        override fun onStartSuccess(settingsInEffect: AdvertiseSettings?) {
            serviceStarted()
        }

        override fun onStartFailure(errorCode: Int) {
            serviceFailed()
        }
    }

    private fun stopServiceAdvertising() {
        for (callback in serviceAdvertiseCallbacks) {
            advertiser.stopAdvertising(callback)
        }
        // Called after the platform stops, so the base class records the stop last.
        super.stopServiceBase()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(BleAdvertiser::class.java)
        /**
         * Ten minutes, that is 600000 ms.
         */
        private val timeoutMillis = TimeUnit.MINUTES.toMillis(10L)
    }
}
