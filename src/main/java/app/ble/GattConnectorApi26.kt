/*
 * Extends GattConnection for Android O and later, where connectGatt also accepts transport and PHY
 * flags. Both flags come from ConnectionConfig, like autoConnect, and all other behaviour is
 * inherited unchanged.
 */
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
    bluetoothHub: ConnectionEvents,
    uuidPairs: Map<Int, UuidPair>,
    deviceEvents: DeviceEvents,
    connectionConfig: ConnectionConfig,
    deviceType: ConnectionConfig.DeviceType
) : GattConnection(context, bluetoothHub, uuidPairs, deviceEvents, connectionConfig, deviceType) {

    override fun connectGatt(device: BluetoothDevice, callback: GattEventLogger): BluetoothGatt? =
        device.connectGatt(getContext(), getConfig().autoConnect(), callback, getConfig().transportFlags(), getConfig().physicalFlags())
}
