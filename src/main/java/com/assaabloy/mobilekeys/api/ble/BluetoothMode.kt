package com.assaabloy.mobilekeys.api.ble

/** Which Bluetooth roles the phone takes: scanning for readers (central), being found by them (peripheral), or both. */
enum class BluetoothMode(val central: Boolean, val peripheral: Boolean) {
    CENTRAL(true, false),
    PERIPHERAL(false, true),
    DUAL(true, true)
}
