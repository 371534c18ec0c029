package app.ble

import android.bluetooth.BluetoothGatt

/** Hears a GATT operation that failed, with the error it raised. */
interface GattEventListener {
    fun onGattEvent(gatt: BluetoothGatt, exception: RecoverableException)
}
