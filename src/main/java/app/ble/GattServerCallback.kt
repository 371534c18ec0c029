/*
 * Bridges Android's GATT server callbacks to a GattServerSession: link changes become connect or
 * disconnect, descriptor writes become subscribe or unsubscribe, characteristic writes carry the
 * reader's data in, and reads or finished notifications prompt the session again. The server must
 * be handed in through bindServer before requests arrive, or requests that need a GATT response
 * get none. Service registration results go to the onServiceAdded function given at construction.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothProfile

/** The phone's GATT server callbacks: hands a connecting reader's link, subscription and writes to [GattServerSession]. */
class GattServerCallback(
    private val config: SessionConfig,
    private val session: GattServerSession,
    private val onServiceAdded: (Int, BluetoothGattService) -> Unit,
) : BluetoothGattServerCallback() {
    private var server: BluetoothGattServer? = null

    fun bindServer(server: BluetoothGattServer) {
        this.server = server
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        // Only the two settled states reach the session; other states, such as connecting or
        // disconnecting, are ignored.
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            session.connect(device)
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            session.onDeviceDisconnected(device)
        }
    }

    override fun onServiceAdded(status: Int, service: BluetoothGattService) {
        onServiceAdded.invoke(status, service)
    }

    override fun onDescriptorWriteRequest(device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray?) {
        // The write is acknowledged with success and its own value before the session acts on it.
        if (responseNeeded) server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
        // Only an exact match with the disable value unsubscribes; any other value, including null
        // or an enable value, subscribes the device for that descriptor.
        if (value != null && value.contentEquals(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE)) {
            session.unsubscribe(device)
        } else {
            session.subscribe(device, descriptor)
        }
    }

    override fun onCharacteristicWriteRequest(device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic, preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray?) {
        if (responseNeeded) server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, value)
        // A null value is handed on as an empty array, so the session never receives null data.
        session.onDataReceived(device, value ?: ByteArray(0))
    }

    override fun onCharacteristicReadRequest(device: BluetoothDevice, requestId: Int, offset: Int, characteristic: BluetoothGattCharacteristic) {
        // The characteristic's stored value is returned as it is; the session is then told, just
        // as after a sent notification.
        server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, offset, characteristic.value)
        session.onCharacteristicRead(device)
    }

    /** The reader got the last fragment: send the next one, if any. */
    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        session.onCharacteristicRead(device)
    }

    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        session.setMtu(device, mtu)
    }
}
