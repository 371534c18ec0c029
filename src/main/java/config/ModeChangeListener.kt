package config

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

/** Told when the Bluetooth mode is refreshed or changed. */
interface ModeChangeListener {
    fun onModeRefresh()

    fun changeMode(oldMode: BluetoothMode, newMode: BluetoothMode)
}
