/*
 * Connects to a BLE device through the platform GATT API using settings from ConnectionConfig, and
 * overrides base-session hooks for MTU negotiation and connection priority. The device type's
 * priority is passed up to GattSessionBase. Each request records a SessionState before the call is
 * issued.
 */
package app.ble

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
open class GattConnection(context: Context, bluetoothHub: ConnectionEvents, uuidPairs: Map<Int, UuidPair>, deviceEvents: DeviceEvents, connectionConfig: ConnectionConfig, deviceType: ConnectionConfig.DeviceType) : GattSessionBase(context, bluetoothHub, uuidPairs, deviceEvents, connectionConfig, deviceType.priority) {
    private val logger: Logger = LoggerFactory.getLogger(GattConnection::class.java)!!

    override fun connectGatt(device: BluetoothDevice, callback: GattEventLogger): BluetoothGatt? {
        return device.connectGatt(getContext(), getConfig().autoConnect(), callback)
    }

    override fun isSupportedGatt(gatt: BluetoothGatt): Boolean {
        // When MTU negotiation is switched off, this returns false without changing the session
        // state.
        if (!getConfig().shouldNegotiateMtu()) return false
        // 517 bytes is the largest ATT MTU that can be requested.
        val mtu = 517
        setSessionState(SessionState.REQUESTING_MTU_UPDATE)
        return gatt.requestMtu(mtu)
    }

    override fun setConnectionPriority(gatt: BluetoothGatt, priority: Int) {
        // A priority of -1 skips the request and leaves the session state unchanged.
        if (priority == -1) return
        GattErrors.connectionPriorityToString(priority)
        setSessionState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(priority)
    }

    override fun applyMtu(mtu: Int) {
        // Forwards the negotiated MTU to the current connection, if there is one.
        getConnection()?.onMtuChanged(mtu)
    }
}
