package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter

/** The reader a Bluetooth session is open with, with ScanTarget's default signal filter. */
class ReaderConnection(address: String, name: String?, profile: DeviceProfile) :
    Reader(address, name, profile, AmnesiacArmaSignalFilter(.6, 2000L))
