package app.ble

import android.bluetooth.BluetoothManager
import android.content.Context

/** Keeps the phone advertising to readers for a peripheral session: [reset] (re)starts, [pause] and [cancel] stop. */
abstract class AutoCloseTimer(
    protected val connectionContext: TaskScheduler,
    protected val context: Context,
    protected val config: LockConfigPort,
    protected val callbacks: ConnectionCallbacks,
) {
    protected val bluetoothManager: BluetoothManager = context.getSystemService(BluetoothManager::class.java)!!
    private var wanted = false
    private var manufacturerOn = false
    private var serviceOn = false

    abstract fun startAdvertising(): Boolean
    abstract fun stopAdvertising(): Boolean
    abstract fun isBleEnabled(): Boolean

    fun reset() {
        wanted = true
        restart()
    }

    fun pause() {
        wanted = false
        stopAdvertising()
    }

    fun cancel() = pause()

    /** Advertising is renewed while it is wanted and Bluetooth is on. */
    protected fun shouldRestart() = wanted && isBleEnabled()

    protected fun restart() {
        stopAdvertising()
        if (isBleEnabled()) startAdvertising()
    }

    protected fun manufacturerStarted() { manufacturerOn = true }
    protected fun manufacturerFailed() { manufacturerOn = false }
    protected fun stopManufacturerBase() { manufacturerOn = false }
    protected fun serviceStarted() { serviceOn = true }
    protected fun serviceFailed() { serviceOn = false }
    protected fun stopServiceBase() { serviceOn = false }
}

/** Makes the advertiser of a peripheral session. */
object SessionFactory {
    fun createAutoCloseTimer(context: Context, transport: BleTransport, config: LockConfigPort, callbacks: ConnectionCallbacks): AutoCloseTimer =
        BleAdvertiser(context, transport, config, callbacks)
}
