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
open class GattConnection(context: Context, bluetoothHub: BluetoothHub, uuidPairs: Map<Int, UuidPair>, deviceEvents: DeviceEvents, connectionConfig: ConnectionConfig, deviceType: ConnectionConfig.DeviceType) : BleGattBase(context, bluetoothHub, uuidPairs, deviceEvents, connectionConfig, deviceType) {
    private val logger: Logger = LoggerFactory.getLogger(GattConnection::class.java)!!

    override fun connectGatt(device: BluetoothDevice, callback: GattCallbackImpl): BluetoothGatt? {
        return device.connectGatt(context, connectionConfig.autoConnect(), callback)
    }

    override fun negotiateMtu(gatt: BluetoothGatt): Boolean {
        if (!connectionConfig.shouldNegotiateMtu()) return false
        val mtu = 517
        setSessionState(SessionState.REQUESTING_MTU_UPDATE)
        return gatt.requestMtu(mtu)
    }

    override fun requestConnectionPriority(gatt: BluetoothGatt, priority: Int) {
        if (priority == -1) return
        GattErrors.connectionPriorityToString(priority)
        setSessionState(SessionState.REQUEST_CONNECTION_PRIORITY)
        gatt.requestConnectionPriority(priority)
    }

    override fun onMtuChanged(mtu: Int) {
        connectionResult?.onMtuChanged(mtu)
    }
}
