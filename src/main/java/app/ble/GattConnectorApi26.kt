package app.ble

import android.annotation.TargetApi
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.content.Context
import android.os.Build
import com.assaabloy.mobilekeys.api.ble.util.UuidPair

@TargetApi(Build.VERSION_CODES.O)
class GattConnectorApi26(
    context: Context,
    bluetoothHub: BluetoothHub,
    uuidPairs: Map<Int, UuidPair>,
    deviceEvents: DeviceEvents,
    connectionConfig: ConnectionConfig,
    deviceType: ConnectionConfig.DeviceType
) : GattConnectorBase(context, bluetoothHub, uuidPairs, deviceEvents, connectionConfig, deviceType) {

    override fun connectGatt(device: BluetoothDevice, callback: GattCallbackImpl): BluetoothGatt? =
        device.connectGatt(context, connectionConfig.autoConnect(), callback, connectionConfig.transportFlags(), connectionConfig.physicalFlags())
}
