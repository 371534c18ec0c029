package app.ble

import android.bluetooth.BluetoothManager
import android.content.Context

/** A Bluetooth opening run by the phone (e.g. as GATT server): start, stop, and its session's hooks. */
abstract class OpeningProcess(
    private val config: SessionConfig,
    private val context: Context,
    private val handler: SessionHandler,
    private val lockConfig: LockConfigPort,
) {
    fun config(): SessionConfig = config
    fun context(): Context = context
    fun sessionHandler(): SessionHandler = handler
    fun lockConfig(): LockConfigPort = lockConfig
    fun bluetoothManager(): BluetoothManager = context.getSystemService(BluetoothManager::class.java)!!

    abstract fun startServer(): Boolean
    abstract fun stopServer(): Boolean
    abstract fun disconnectSession(closeServer: Boolean)
    abstract fun sendNotification(address: String, payload: ByteArray): Boolean

    fun start(): Boolean = startServer()

    /** Drops the reader in session, keeping the server up. */
    fun stop() = disconnectSession(false)

    /** Drops the reader in session and closes the server. */
    fun close() = disconnectSession(true)

    fun closeSession(): Boolean = stopServer()

    /** Stopping the scan drops the reader in session. */
    fun setScanning(scanning: Boolean) {
        if (!scanning) disconnectSession(false)
    }
}
