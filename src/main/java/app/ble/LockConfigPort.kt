package app.ble

import android.bluetooth.le.AdvertiseSettings

/** The lock side of a reader profile: app id, key name, label and the lock service codes. */
interface LockConfigPort {
    fun getAppId(): String
    fun getKeyName(): String
    fun getLabel(): String
    fun getCodes(): List<Int>

    /** The service code ports the phone serves or advertises: the lock service codes. */
    fun ports(): List<Int> = getCodes()

    /** Base UUIDs whose 16-bit slot takes a port, for the GATT service and its characteristic. */
    fun serviceBase(): String = BLUETOOTH_BASE_UUID
    fun characteristicBase(): String = BLUETOOTH_BASE_UUID
    /** The client characteristic configuration descriptor (Bluetooth standard 0x2902). */
    fun descriptorUuid(): String = "00002902-0000-1000-8000-00805f9b34fb"

    // What the phone advertises in peripheral mode
    val serviceEnabled: Boolean get() = false
    val deviceName: String? get() = null
    val serviceIds: List<Int> get() = ports()
    val advertiseMode: Int get() = AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY
    val txPowerLevel: Int get() = AdvertiseSettings.ADVERTISE_TX_POWER_HIGH
    val serviceUuidBase: String get() = serviceBase()
    val serviceKey: String get() = serviceBase()
    val hexKey: String get() = "00000000"
    val isManufacturer: Boolean get() = true
    val manufacturerId: Int get() = 0
    val advertisementId: Int get() = 0
    val advertisementKey: ByteArray get() = ByteArray(0)
    val protocolVersion: Int get() = 1
    val deviceType: Int get() = 0
    val accessMode: Int get() = 0
    val advertisementFlags: Int get() = 0
    val openingMode: Int get() = 0
    val readerOptions: Int get() = 0
    val lockOptions: Int get() = 0
    val extraOptions: Int get() = 0
}

private const val BLUETOOTH_BASE_UUID = "00000000-0000-1000-8000-00805f9b34fb"
