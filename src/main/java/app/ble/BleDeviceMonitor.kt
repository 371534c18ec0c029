package app.ble

import com.assaabloy.mobilekeys.api.ble.Device

/** Remembers the reader device whose peripheral session last changed state. */
object BleDeviceMonitor {
    @Volatile
    var lastDevice: Device? = null
        private set

    fun onDeviceState(device: Device?) {
        lastDevice = device
    }
}
