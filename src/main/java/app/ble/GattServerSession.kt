/*
 * Runs a BLE GATT server that exposes one primary service per lock port and tracks at most one
 * connected device at a time. startServer must run first: it opens the server and registers each
 * service, blocking on a semaphore until the callback's listener fires. Callback events such as
 * connect, subscribe, write, read, MTU change, unsubscribe and disconnect reach this session. Each
 * handler checks that the event comes from the held device, stores the newest BluetoothDevice and
 * drives the ConnectionResult transfer. Each state change is kept in a field and forwarded to the
 * session handler, and replies go out through sendNotification on the characteristic captured at
 * subscription.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattService
import android.content.Context
import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.util.UUID
import java.util.concurrent.Semaphore
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class GattServerSession(
    config: SessionConfig,
    context: Context,
    handler: SessionHandler,
    lockConfig: LockConfigPort,
) : OpeningProcess(config, context, handler, lockConfig) {

    private val logger: Logger = LoggerFactory.getLogger(GattServerSession::class.java)!!

    /**
     * Null while no device is held. Most device events return early when it is null, and connect
     * refuses any second device while it is set.
     */
    private var session: DeviceSession? = null
    private var gattCallback: GattServerCallback? = null
    private var gattServer: BluetoothGattServer? = null
    /**
     * Filled by subscribe and cleared by stopServer. sendNotification looks up its service and
     * characteristic by these two UUIDs, so no notification can go out before a subscribe.
     */
    private var serviceUuid: UUID? = null
    private var characteristicUuid: UUID? = null
    /**
     * The last value passed to setState. onDeviceDisconnected reports it to the handler before
     * switching to DISCONNECTED.
     */
    private var state: SessionState = SessionState.CLOSED

    override fun startServer(): Boolean {
        val lock = lockConfig()
        // Starts with zero permits, so each acquire in the loop waits for exactly one release from
        // the callback listener. This keeps addService calls one at a time.
        val wait = Semaphore(0)
        val callback = GattServerCallback(config(), this) { _, _ -> wait.release() }.also { gattCallback = it }
        // A null server makes this return false. gattCallback is already assigned by then, while
        // gattServer stays null.
        val server = bluetoothManager().openGattServer(context(), callback) ?: return false
        gattServer = server
        bbbbbd.b041A041A041A041A041AКК("", '\u00fb', '\u0004') + toPaddedHex(server.hashCode())

        // Service and characteristic UUIDs are derived from the lock's bases plus the port index.
        // The descriptor UUID is the same for every port.
        for (index in lock.ports()) {
            val service = ConnectionSettings.serviceUuid(lock.serviceBase(), index)
            val characteristic = ConnectionSettings.characteristicUuid(lock.characteristicBase(), index)
            val descriptor = UUID.fromString(lock.descriptorUuid())
            bbbbbd.b041AКККК041AК("", '\u00c8', '\u001c', '\u0001') + service + bbbbbd.b041A041A041A041A041AКК("", '\u00b1', '\u0003') + characteristic + bbbbbd.b041AКККК041AК("", '}', '\u0016', '\u0000') + descriptor
            callback.bindServer(server)

            val notification =
                BluetoothGattDescriptor(
                    descriptor,
                    BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE,
                ).apply {
                    // Sets the descriptor's initial value to the notifications-enabled bytes
                    // defined by the platform.
                    value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                }
            val characteristicItem =
                BluetoothGattCharacteristic(
                    characteristic,
                    BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE or BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                    BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE,
                ).apply {
                    // Matches PROPERTY_WRITE_NO_RESPONSE, so clients write without waiting for a
                    // response. Replies travel back only as notifications.
                    writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    addDescriptor(notification)
                }
            val serviceItem = BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply {
                addCharacteristic(characteristicItem)
            }
            // The Android GATT server completes addService asynchronously. Waiting for the
            // callback before looping lets each service finish registering before the next is
            // added.
            server.addService(serviceItem)
            // Block until the callback reports that the service was added
            wait.acquire()
        }
        // onOpen is reported only after the services for all ports have been added.
        sessionHandler().onOpen()
        return true
    }

    override fun stopServer(): Boolean {
        val server = gattServer
        if (server != null) {
            bbbbbd.b041AКККК041AК("", '\u00ac', '\u00a7', '\u0003') + toPaddedHex(server.hashCode())
            // Closes the server and clears the callback, the server reference and the subscription
            // UUIDs. onClose2 fires only when a server was open, yet the method returns true
            // either way.
            server.close()
            gattServer = null
            gattCallback = null
            serviceUuid = null
            characteristicUuid = null
            sessionHandler().onClose2()
        }
        return true
    }

    fun connect(device: BluetoothDevice) {
        val server = gattServer ?: return
        // Connects with autoConnect false before any checks run, so a rejected device is first
        // connected and then cancelled.
        server.connect(device, false)
        // Cancels the link to the incoming device. It returns Unit, which lets callers write
        // return cancelConnection(...).
        fun cancelConnection(path: String) {
            server.cancelConnection(device)
        }

        // Only one device is served at a time. While a session exists, any other device is
        // cancelled and the existing session is kept.
        if (session != null) {
            return cancelConnection(
                bbbbbd.b041AКККК041AК("", 'k', '+', '\u0002') + session?.device?.address + bbbbbd.b041A041A041A041A041AКК("", '\u00cb', '\u0001') + device.address,
            )
        }
        bbbbbd.b041AКККК041AК("", '\u0015', '%', '\u0002') + device.address
        val pairedDevice = PairedDevice(device.address, device.name)
        // The handler may return null. A null result, or data that fails verify for this device,
        // cancels the connection without storing a session.
        val data = sessionHandler().createSession(pairedDevice)
        if (data == null || !data.verify(pairedDevice)) {
            return cancelConnection(bbbbbd.b041A041A041A041A041AКК("", '\u009b', '\u0005') + pairedDevice.address())
        }
        session = DeviceSession(pairedDevice, device, data)
        setState(SessionState.CONNECTED)
    }

    /**
     * With a session present, the link is cancelled and the state becomes TIMEOUT.
     * onDeviceDisconnected then reports TIMEOUT to the handler and moves the state to
     * DISCONNECTED. closeSession runs whenever closeServer is true, even with no session.
     */
    override fun disconnectSession(closeServer: Boolean) {
        val server = gattServer
        val session = session
        if (server != null && session != null) {
            bbbbbd.b041A041A041A041A041AКК("", '\u0015', '\u0000') + session.device.address
            server.cancelConnection(session.device)
            setState(SessionState.TIMEOUT)
            onDeviceDisconnected(session.device)
            this.session = null
        }
        if (closeServer) {
            closeSession()
        }
    }

    /**
     * Calls fail and then throws NullPointerException when no session exists or the device address
     * differs. Otherwise it returns the held session.
     */
    private fun requireSession(
        prefix: String,
        device: BluetoothDevice,
        fail: () -> Unit,
    ): DeviceSession {
        val session = session
        if (session == null) {
            prefix + bbbbbd.b041AКККК041AК("", '\u001d', 'E', '\u0003')
            fail()
            throw NullPointerException()
        }
        if (device.address != session.device.address) {
            bbbbbd.b041AКККК041AК("", '\u00e6', 'Z', '\u0003') + device.address + bbbbbd.b041AКККК041AК("", 'L', 'l', '\u0002') + session.device.address
            fail()
            throw NullPointerException()
        }
        return session
    }

    /**
     * Reports the state held before the disconnect, stops the transfer, then clears the session.
     * The session must still be set here, which is why disconnectSession clears its own reference
     * only afterwards.
     */
    fun onDeviceDisconnected(device: BluetoothDevice) {
        val prefix = bbbbbd.b041AКККК041AК("", 'L', '\u00e8', '\u0001')
        val session = session
        if (session == null) {
            prefix + bbbbbd.b041AКККК041AК("", '\u0013', '\u00ec', '\u0001')
            return
        }
        if (device.address != session.device.address) {
            bbbbbd.b041A041A041A041A041AКК("", '\u00e1', '\u0004') + device.address + bbbbbd.b041A041A041A041A041AКК("", ' ', '\u0003') + session.device.address
            return
        }
        sessionHandler().onDeviceState(session.info, state)
        session.transfer.stopTransfer()
        setState(SessionState.DISCONNECTED)
        this.session = null
    }

    /**
     * Marks the device as paired and records the UUIDs of the characteristic and service the
     * client subscribed on. sendNotification targets that characteristic from then on.
     */
    fun subscribe(
        device: BluetoothDevice,
        descriptor: BluetoothGattDescriptor,
    ) {
        val prefix = bbbbbd.b041A041A041A041A041AКК("", '\u000c', '\u0004')
        val current = session
        if (current == null) {
            prefix + bbbbbd.b041AКККК041AК("", '\u00f5', 'd', '\u0001')
            return
        }
        if (device.address != current.device.address) {
            bbbbbd.b041A041A041A041A041AКК("", '\u00db', '\u0005') + device.address + bbbbbd.b041A041A041A041A041AКК("", 'H', '\u0005') + current.device.address
            return
        }
        current.info.setPaired(true)

        characteristicUuid = descriptor.characteristic.uuid
        serviceUuid = descriptor.characteristic.service.uuid
        setState(SessionState.SUBSCRIBED)
        updateSession(current, device)
    }

    /**
     * Stores the newer device object, then lets the transfer send its pending payload or fall back
     * to RECEIVE.
     */
    fun onCharacteristicRead(device: BluetoothDevice) {
        device.address
        val prefix = bbbbbd.b041AКККК041AК("", '\u00b2', '|', '\u0003')
        val current = session
        if (current == null) {
            prefix + bbbbbd.b041AКККК041AК("", '\u0089', '\u0011', '\u0003')
            return
        }
        if (device.address != current.device.address) {
            bbbbbd.b041A041A041A041A041AКК("", '\u0006', '\u0002') + device.address + bbbbbd.b041AКККК041AК("", '!', '\u00e5', '\u0001') + current.device.address
            return
        }
        updateSession(current, device)
        current.transfer.transmitData(device.address)
    }

    /**
     * Returns false when there is no server or session, when the address differs, or when the
     * device is not paired. The false flag sends a notification rather than an indication, and the
     * result comes from notifyCharacteristicChanged.
     */
    override fun sendNotification(
        address: String,
        payload: ByteArray,
    ): Boolean {
        val server = gattServer ?: return false
        val current = session ?: return false
        if (current.info.address() != address || !current.info.isPaired()) {
            return false
        }
        val characteristic = server.getService(serviceUuid).getCharacteristic(characteristicUuid)
        characteristic.value = payload
        @Suppress("DEPRECATION")
        return server.notifyCharacteristicChanged(current.device, characteristic, false)
    }

    fun onDataReceived(
        device: BluetoothDevice,
        data: ByteArray,
    ) {
        val prefix = bbbbbd.b041AКККК041AК("", '!', '\u00b2', '\u0000')
        val current = session
        if (current == null) {
            prefix + bbbbbd.b041A041A041A041A041AКК("", 'R', '\u0001')
            return
        }
        if (device.address != current.device.address) {
            bbbbbd.b041A041A041A041A041AКК("", '\u009c', '\u0002') + device.address + bbbbbd.b041AКККК041AК("", '\u00e1', '\u0006', '\u0001') + current.device.address
            return
        }
        // The transfer is told a receive has begun before the chunk is handed over.
        current.transfer.beginReceive()
        updateSession(current, device)

        bbbbbd.b041A041A041A041A041AКК("", '6', '\u0002') + HexUtils.toHex(data) + bbbbbd.b041AКККК041AК("", 'w', '}', '\u0000') + device.address
        current.transfer.receiveChunk(data)
        // Right after each incoming chunk, the transfer either notifies its next payload or stays
        // in RECEIVE.
        current.transfer.transmitData(device.address)
    }

    fun unsubscribe(device: BluetoothDevice) {
        val prefix = bbbbbd.b041A041A041A041A041AКК("", '\u00ef', '\u0000')
        val current = session
        if (current == null) {
            prefix + bbbbbd.b041AКККК041AК("", '7', '\u00d4', '\u0003')
            return
        }
        if (device.address != current.device.address) {
            bbbbbd.b041A041A041A041A041AКК("", '`', '\u0001') + device.address + bbbbbd.b041AКККК041AК("", '{', '$', '\u0003') + current.device.address
            return
        }
        // Clearing the paired flag makes sendNotification refuse this device. The captured UUIDs
        // are kept.
        current.info.setPaired(false)
        updateSession(current, device)
        setState(SessionState.UNSUBSCRIBED)
    }

    /**
     * If canTransmit is true, the state becomes TRANSMIT and payload() is sent. For example, after
     * a complete request arrives the reply goes out at once. Otherwise the state becomes RECEIVE
     * and the code waits for more data.
     */
    private fun ConnectionResult.transmitData(address: String) {
        if (canTransmit()) {
            setState(SessionState.TRANSMIT)
            sendNotification(address, payload())
        } else {
            setState(SessionState.RECEIVE)
        }
    }

    /**
     * Only the held device may change the MTU, and the new value is passed to the transfer.
     */
    fun setMtu(
        device: BluetoothDevice,
        mtu: Int,
    ) {
        val prefix = bbbbbd.b041A041A041A041A041AКК("", 'e', '\u0003')
        val current = session
        if (current == null) {
            prefix + bbbbbd.b041AКККК041AК("", '\u00ef', '\u0097', '\u0000')
            return
        }
        if (device.address != current.device.address) {
            bbbbbd.b041AКККК041AК("", 'm', '0', '\u0003') + device.address + bbbbbd.b041AКККК041AК("", 'R', 'd', '\u0002') + current.device.address
            return
        }
        updateSession(current, device)
        current.transfer.updateMtu(mtu)
    }

    /**
     * Replaces the session with a copy holding the latest BluetoothDevice. The data-class copy is
     * shallow, so info and transfer remain the same objects.
     */
    private fun updateSession(
        current: DeviceSession,
        device: BluetoothDevice,
    ) {
        session = current.copy(device = device)
    }

    /**
     * Each transition is stored first and then forwarded to the handler, so a handler reading the
     * state sees the new value.
     */
    private fun setState(newState: SessionState) {
        state = newState
        sessionHandler().onStateChanged(newState)
    }

    /**
     * Holds the verified device details, the platform device used for GATT calls, and the transfer
     * returned by createSession.
     */
    private data class DeviceSession(
        val info: PairedDevice,
        val device: BluetoothDevice,
        val transfer: ConnectionResult,
    )
}
