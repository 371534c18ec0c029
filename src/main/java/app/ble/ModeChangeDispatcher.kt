package app.ble

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

/**
 * Propagates Bluetooth mode-reset and mode-change events to the registered listener.
 * [ModeChangeListener] receives both reset signals and mode transitions.
 */
internal open class ModeChangeDispatcher {

    interface ModeChangeListener {
        /** Called when a mode reset is signalled. */
        fun onModeReset()

        /** Called on an *oldMode* → *newMode* transition. */
        fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode)
    }

    private var listener: ModeChangeListener? = null

    fun setListener(listener: ModeChangeListener) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    fun notifyModeReset() {
        listener?.onModeReset()
    }

    fun notifyModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode) {
        listener?.onModeChanged(oldMode, newMode)
    }
}
