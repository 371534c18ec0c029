package app.ble

import com.assaabloy.mobilekeys.api.ble.SessionState

/** Hears what happens to the GATT link with a reader. */
interface DeviceEvents {
    fun onConnected(target: ScanTarget?, retriesLeft: Int)
    fun onDisconnectedCleanly(target: ScanTarget?, state: SessionState)
    fun onConnectionDropped(target: ScanTarget?, state: SessionState)
    fun notifyState(state: SessionState)
}
