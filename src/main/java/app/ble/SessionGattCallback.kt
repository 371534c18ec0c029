/*
 * Passes Bluetooth GATT callbacks to a GattSessionBase by posting each step through events.post,
 * so the session runs them on the events' thread. A RecoverableException thrown by a step is
 * caught there and handed to the session's onGattEvent with the same gatt.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor

/** Hands GATT callbacks to the session on its thread; a failed step goes to [GattEventListener.onGattEvent]. */
class SessionGattCallback(private val events: ConnectionEvents, private val session: GattSessionBase) : GattEventLogger() {

    private fun run(gatt: BluetoothGatt, step: () -> Unit) {
        events.post(Runnable {
            try {
                step()
            } catch (e: RecoverableException) {
                session.onGattEvent(gatt, e)
            }
        })
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // Unlike the other callbacks, the base-class hook runs at once on the calling thread,
        // before the session step is queued.
        super.onConnectionStateChange(gatt, status, newState)
        run(gatt) { session.onConnectionStateChange(gatt, status, newState) }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        run(gatt) {
            super.onServicesDiscovered(gatt, status)
            session.onServicesDiscovered(gatt, status)
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        run(gatt) {
            super.onMtuChanged(gatt, mtu, status)
            session.onMtuChanged(gatt, mtu, status)
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        run(gatt) {
            super.onDescriptorWrite(gatt, descriptor, status)
            // Descriptor and characteristic writes both lead to the session's
            // onCharacteristicChanged(gatt), and the write status reaches only the base-class
            // hook.
            session.onCharacteristicChanged(gatt)
        }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        run(gatt) {
            super.onCharacteristicWrite(gatt, characteristic, status)
            session.onCharacteristicChanged(gatt)
        }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // The value is read before posting, so the queued step gets this notification's bytes, not
        // whatever the characteristic holds when the step runs.
        val data = characteristic.value
        run(gatt) { session.receiveData(gatt, data) }
    }
}
