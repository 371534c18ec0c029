package app.ble

import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter

/** Settings of the central (scanning) controller: the signal filter each found reader gets. */
class CentralSettings : SignalFilterCreator {
    override fun createFilter(identifier: String): SignalFilter = AmnesiacArmaSignalFilter(0.6, 2000L)
}
