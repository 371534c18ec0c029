/*
 * Builds BLE reader devices for the shared device cache, pairing each identifier's profile with a
 * signal filter made by the injected creator, and turns cached reader proxies back into snapshots.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * Specialisation of [DeviceCache] for BLE readers: creates [BleReaderDevice]s with
 * the signal filter for their identifier applied.
 */
class BleReaderFactory(
    configurationView: ConfigurationView,
    deviceRegistry: DeviceRegistry,
    sessionListener: SessionListener,
    stateObserver: StateObserver,
    private val signalFilterCreator: SignalFilterCreator,
) : DeviceCache<Reader>(configurationView, deviceRegistry, sessionListener, stateObserver) {

    /**
     * Each call asks the creator for a new filter for this identifier, and the device takes its
     * name from the profile.
     */
    override fun createDevice(identifier: String, profile: DeviceProfile): BleReaderDevice =
        BleReaderDevice(
            identifier,
            profile.name,
            profile,
            signalFilterCreator.createFilter(identifier)
        )

    /**
     * Proxies must be BleReaderDevice instances, or the cast throws ClassCastException.
     */
    override fun snapshot(proxy: Reader): Reader =
        (proxy as BleReaderDevice).createSnapshot() as Reader
}
