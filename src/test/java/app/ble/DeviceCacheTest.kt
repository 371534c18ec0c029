/*
 * Builds BleReaderFactory with a registry that runs each command at once and never runs scheduled
 * tasks, and with an observer that records each callback's name, so the cache's contents and
 * callbacks can be checked straight after each call.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ScanMode
import org.junit.Assert.assertEquals
import org.junit.Test

/** The reader cache's rules: readers are ordered by their filtered signal and expire after the scan timeout. */
class DeviceCacheTest {
    private val events = mutableListOf<String>()

    private val observer = object : StateObserver {
        override fun onError() { events += "error" }
        override fun onDisconnect() { events += "disconnect" }
        override fun onConnect() { events += "connect" }
        override fun onAuthenticated() { events += "authenticated" }
    }

    private val registry = object : DeviceRegistry {
        override fun execute(command: Runnable) = command.run()
        override fun schedule(task: Runnable, delayMs: Long) {}
        override fun cancel(task: Runnable) {}
    }

    private val configuration =
        ScanConfiguration(BluetoothMode.CENTRAL, ScanMode.OPTIMIZE_PERFORMANCE, RssiSensitivity.NORMAL, emptyMap(), null)

    private val cache = BleReaderFactory(configuration, registry, CentralCallbacks(), observer, CentralSettings())

    @Test
    fun strongerReaderComesFirstAndReadersExpireAfterTheScanTimeout() {
        cache.addOrUpdate(ScanRecord2.obtain("00:00:00:00:00:01", -80, ByteArray(0), 1_000))
        cache.addOrUpdate(ScanRecord2.obtain("00:00:00:00:00:02", -50, ByteArray(0), 1_000))
        // -50 is a stronger signal than -80, so the second address sorts first.
        assertEquals(listOf("00:00:00:00:00:02", "00:00:00:00:00:01"), cache.getDevices().map { it.address() })

        // Both records were seen at time 1,000; at 1,000 plus the scan timeout they are still
        // kept, and one millisecond later both are gone.
        cache.removeExpired(1_000 + configuration.scanTimeout())
        assertEquals(2, cache.getDevices().size)
        cache.removeExpired(1_001 + configuration.scanTimeout())
        assertEquals(0, cache.getDevices().size)
        // Over two additions and one expiry the observer hears one connect and then one
        // disconnect.
        assertEquals(listOf("connect", "disconnect"), events)
    }
}
