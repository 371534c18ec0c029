/*
 * Keeps scan targets in a map keyed by address, creating or refreshing them from scan records and
 * dropping those not seen within the scan timeout. addOrUpdate and removeExpired both report
 * changes to the state observer and the session listener, using snapshots made by the subclass.
 * deviceCount counts only devices whose profile is tracked. It goes up when such a device is
 * created and down when one expires, and it drives onAuthenticated and onError.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class DeviceCache<T : ScanTarget> internal constructor(
    private val config: ConfigurationView,
    executor: TaskExecutor,
    private val listener: SessionListener,
    private val scanController: StateObserver
) {
    private val logger: Logger = LoggerFactory.getLogger(DeviceCache::class.java)!!
    private val devices: MutableMap<String, T> = mutableMapOf()
    /**
     * removeExpired is the expiry callback, so expiry done by the map goes through the same
     * bookkeeping as a direct call.
     */
    private val timeoutMap = ExpiringMap(devices, this::removeExpired)
    private val cleanupScheduler = CleanupScheduler(executor, timeoutMap, config.scanCleanupInterval())
    private val vendorData = UuidParser(config.defaultAdvertisementVendorData())
    /**
     * clear resets this together with the map, so the two stay consistent.
     */
    private var deviceCount = 0

    fun getDevices(): List<T> {
        return sortedDevices()
    }

    fun findByAddress(address: String): T? {
        // Compares addresses ignoring case, unlike the map lookup in addOrUpdate, which needs an
        // exact key.
        return devices.values.firstOrNull { it.address().equals(address, ignoreCase = true) }
    }

    open fun stop() {
        cleanupScheduler.cancel()
        cancelCleanup()
    }

    open fun pauseCleanup() {
        cleanupScheduler.cancel()
    }

    open fun clear() {
        devices.clear()
        deviceCount = 0
    }

    abstract fun createDevice(address: String, profile: DeviceProfile): T

    fun addOrUpdate(scanRecord: ScanRecord2): T {
        // Read before insertion, so onConnect fires only when the first device enters an empty
        // cache.
        val deviceCacheWasEmpty = hasDevices().not()
        var isNewDeviceConnected = false
        var isTrackedDeviceConnected = false

        val address = scanRecord.address
        val advertisement = vendorData.parse(scanRecord.scanRecord)

        var targetDevice = devices[address]
        if (targetDevice == null) {
            targetDevice = createDevice(address, advertisement)
            val profile = targetDevice.reader.profile
            isNewDeviceConnected = true
            if (profile.isTracked) {
                deviceCount += 1
                // True only for the first tracked device, as when the count goes from 0 to 1.
                isTrackedDeviceConnected = deviceCount == 1
            }
            devices[address] = targetDevice
        }

        // Runs for new and known devices alike.
        targetDevice.updateFromRecord(scanRecord, advertisement, config.rssiSensitivity())

        if (deviceCacheWasEmpty) {
            scanController.onConnect()
        }
        if (isTrackedDeviceConnected) {
            scanController.onAuthenticated()
        }
        val snapshot = snapshot(targetDevice)

        // A new address reports onSessionOpened; a repeat record for a known address reports
        // onSessionClosed with the refreshed snapshot.
        if (isNewDeviceConnected) {
            listener.onSessionOpened(snapshot)
        } else {
            listener.onSessionClosed(snapshot)
        }
        return snapshot
    }

    abstract fun snapshot(device: T): T

    private fun cancelCleanup() = cleanupScheduler.schedule()

    // Drops every device last seen before (timestamp - scanTimeout).
    fun removeExpired(timestamp: Long) {
        val allDevicesWereEmpty = devices.isEmpty()
        // With timestamp 10000 and scanTimeout 3000, the cutoff is 7000: lastSeen 6999 is removed,
        // and 7000 stays.
        val cutoff = timestamp - config.scanTimeout()
        devices.entries.removeAll { (_, target) ->
            val expired = cutoff > target.filter.lastSeen
            if (expired) {
                val profile = target.reader.profile
                if (profile.isTracked) {
                    deviceCount -= 1
                    // Checked on each tracked expiry, so one sweep can call onError more than
                    // once.
                    if (deviceCount <= 0) {
                        scanController.onError()
                    }
                }
                listener.onSessionError(snapshot(target))
            }
            expired
        }

        // Fires only when this sweep emptied a map that held devices.
        if (devices.isEmpty() && allDevicesWereEmpty.not()) {
            scanController.onDisconnect()
        }
    }

    private fun hasDevices(): Boolean = devices.isNotEmpty()

    // Highest priority first.
    private fun sortedDevices(): List<T> {
        return synchronized(devices) {
            // The sort is stable, so equal priorities keep the map's iteration order.
            devices.values.sortedByDescending { it.filter.priority }
        }
    }
}
