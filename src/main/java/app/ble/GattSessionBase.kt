/*
 * Runs one Bluetooth LE GATT session to a scanned target. connect opens the link through the
 * subclass's connectGatt, and a SessionGattCallback built around this object feeds stack events
 * back into onConnectionStateChange, onServicesDiscovered, onMtuChanged and the data methods. Each
 * step moves sessionState forward through setSessionState, which reports it to deviceEvents:
 * connecting, connected, discovering, discovered, optionally MTU updated, subscribing, then
 * transmit and receive in turn. Bytes taken from the ConnectionResult go to the chosen
 * characteristic, and inbound bytes are passed to it before pending data is sent again. A dropped
 * link is reconnected until MAX_RETRIES attempts are used, and close resets every session field.
 */
package app.ble

import android.app.ActivityManager
import android.app.AlarmManager
import android.app.DownloadManager
import android.app.KeyguardManager
import android.app.NotificationManager
import android.app.SearchManager
import android.app.UiModeManager
import android.app.job.JobScheduler
import android.app.usage.NetworkStatsManager
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.content.Context
import android.location.LocationManager
import android.media.AudioManager
import android.media.MediaRouter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.PowerManager
import android.os.Vibrator
import android.telephony.SubscriptionManager
import android.telephony.TelephonyManager
import android.view.LayoutInflater
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import strings.LookupStrings

import com.assaabloy.mobilekeys.api.ble.SessionState
import com.assaabloy.mobilekeys.api.ble.util.GattErrors
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.mobilekeys.common.tools.HexUtils

import java.lang.reflect.InvocationTargetException
import java.util.UUID

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The serviceMap keys are opaque ids, and the first key whose service UUID the device exposes
 * picks the service and characteristic for the session. priority decides when the configured
 * connection priority is applied: HIGH right after connectGatt succeeds, BALANCED only once the
 * link reports connected.
 */
abstract class GattSessionBase(
    private val context: Context,
    private val events: ConnectionEvents,
    private val serviceMap: Map<Int, UuidPair>,
    private val deviceEvents: DeviceEvents,
    private val config: ConnectionConfig,
    private val priority: ConnectionConfig.Priority
) : GattEventListener {

    private val logger: Logger = LoggerFactory.getLogger(GattSessionBase::class.java)!!
    private var connection: ConnectionResult? = null
    private var target: ScanTarget? = null
    private var gatt: BluetoothGatt? = null
    /**
     * Stays -1 until findService stores a matching key. getServiceUuid and getCharacteristicUuid
     * look it up with !!, so they need discovery to have run first.
     */
    private var serviceKey = -1
    /**
     * Set by subscribeToCharacteristic; writeValue throws while it is still null.
     */
    private var characteristic: BluetoothGattCharacteristic? = null
    private var callback: GattEventLogger? = null
    /**
     * Counts remaining connect attempts. Trace: it starts at 3; connect leaves 2; after a drop,
     * retryConnection sees 2 > 0 and reconnects, leaving 1; after another drop it sees 1, pauses,
     * and reconnects, leaving 0; after a third drop it sees 0 and throws.
     */
    private var retryCount = MAX_RETRIES
    private var sessionState = SessionState.CLOSED

    fun getConnection(): ConnectionResult? {
        return this.connection
    }

    private fun setConnection(connection: ConnectionResult?) {
        this.connection = connection
    }

    fun getTarget(): ScanTarget? {
        return this.target
    }

    private fun setTarget(target: ScanTarget?) {
        this.target = target
    }

    /**
     * Once the state reports itself final, the connection, discovery and MTU callbacks below
     * return early.
     */
    fun isActive(): Boolean {
        return !sessionState.isFinal()
    }

    /**
     * Events from any other BluetoothGatt instance are ignored. The drop is reported with the
     * state disconnect left, which is DISCONNECTING when disconnect ran without an exception.
     */
    override fun onGattEvent(gatt: BluetoothGatt, exception: RecoverableException) {
        if (gatt !== this.gatt) return

        val target = this.target
        disconnect()
        deviceEvents.onConnectionDropped(target, sessionState)
    }


    /**
     * Returns false when the connection rejects the target or connectGatt returns null. The
     * connection is stored even on rejection, but gatt and target are only replaced on success.
     */
    fun connect(target: ScanTarget, connection: ConnectionResult): Boolean {
        target.address()

        this.connection = connection
        if (!connection.isCompatible(target)) {
            return false
        }

        setSessionState(SessionState.CONNECTING)
        val bluetoothDevice = getBluetoothDevice(context, target.address())
        val callback = createCallback()
        this.callback = callback
        // Each call uses one attempt, including calls made by retryConnection, and this happens
        // whether or not connectGatt then succeeds.
        retryCount--

        val gatt = connectGatt(bluetoothDevice, callback)
        if (gatt != null) {
            this.gatt = gatt
            this.target = target
            // BALANCED priority is not applied here; onConnected applies it after the link comes
            // up.
            if (priority == ConnectionConfig.Priority.HIGH) {
                setConnectionPriority(gatt, config.getConnectionPriority())
            }

            return true
        }

        return false
    }

    private fun createCallback(): GattEventLogger {
        return SessionGattCallback(events, this)
    }

    abstract fun setConnectionPriority(gatt: BluetoothGatt, priority: Int)

    abstract fun connectGatt(
        device: BluetoothDevice,
        callback: GattEventLogger
    ): BluetoothGatt?

    fun disconnect() {
        // Before disconnecting, this calls a static long-argument Thread method looked up by
        // reflection, passing 100. The InvocationTargetException is unwrapped so that the real
        // cause reaches the catch blocks. A RuntimeException or InterruptedException skips both
        // the DISCONNECTING state and gatt.disconnect() and is swallowed. The fields are left in
        // place for close to clear.
        val gatt = this.gatt
        if (gatt != null) {
            val method = Thread::class
                .java.getMethod(
                    LookupStrings.decode("", '!', '\u00a9', '\u0000'),
                    java.lang.Long.TYPE
                )
            try {
                try {
                    method.invoke(null, 100L)
                } catch (exception: InvocationTargetException) {
                    throw exception.cause!!
                }
                setSessionState(SessionState.DISCONNECTING)
                gatt.disconnect()
            } catch (exception: RuntimeException) {
            } catch (exception: InterruptedException) {
            }
        }
    }

    /**
     * Returns true only when a gatt existed and closed without a RuntimeException. The finally
     * block still clears every field, releases the connection, restores the retry budget and
     * reports CLOSED even when closing fails. With no gatt the method returns false and resets
     * nothing.
     */
    fun close(): Boolean {
        gatt?.let { gatt ->
            try {
                setConnectionPriority(gatt, 0)
                gatt.close()
                return true
            } catch (exception: RuntimeException) {
                return false
            } finally {
                this.gatt = null
                callback = null
                target = null
                connection?.release()
                connection = null
                retryCount = MAX_RETRIES
                setSessionState(SessionState.CLOSED)
            }
        }

        return false
    }

    /**
     * Reports TRANSMIT before writing. It throws RecoverableException when no characteristic has
     * been subscribed or when the stack refuses the write; that message carries the data as hex.
     */
    private fun writeValue(gatt: BluetoothGatt, data: ByteArray) {
        setSessionState(SessionState.TRANSMIT)
        val characteristic = characteristic
        if (characteristic != null) {
            characteristic.value = data

            if (gatt.writeCharacteristic(characteristic)) {
                HexUtils.toHex(data)
            } else {
                throw RecoverableException(
                    Strings.decode("", '\\', '\u0003') + HexUtils.toHex(data),
                    true
                )
            }
        } else {
            throw RecoverableException(
                Strings.decode("", '2', '\u0005'),
                true
            )
        }
    }

    /**
     * The numbers are the Android profile constants STATE_CONNECTED (2), STATE_DISCONNECTED (0)
     * and GATT_SUCCESS (0). A connecting or disconnecting state, or state 2 with a nonzero status,
     * matches no branch and changes nothing.
     */
    fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        if (!isSameDevice(gatt)) return
        if (!isActive()) return

        sessionState.toString()
        GattErrors.connectionStateToString(newState)

        if (newState == 2 && status == 0) {
            onConnected(gatt)
            return
        }

        // The retry branch is tested before the plain disconnect, so a state that can reconnect
        // never reaches onDisconnected on this call.
        if (newState == 0 && sessionState.canReconnect()) {
            retryConnection(status)
            return
        }

        if (newState == 0) {
            onDisconnected(status)
        }
    }

    private fun onConnected(gatt: BluetoothGatt) {
        setSessionState(SessionState.CONNECTED)

        // Pairs with the HIGH check in connect, so the priority is applied exactly once for either
        // setting.
        if (priority == ConnectionConfig.Priority.BALANCED) {
            setConnectionPriority(gatt, config.getConnectionPriority())
        }

        // Passes the remaining attempt count; on the first successful connect this is MAX_RETRIES
        // - 1.
        deviceEvents.onConnected(target, retryCount)
        startDiscovery(gatt)
    }

    /**
     * Does nothing unless gatt, connection and target are all set. The connection is released and
     * the old gatt closed before connect reuses the same target and connection. When the budget is
     * spent, the state becomes DISCONNECTED and the budget is restored before throwing.
     */
    private fun retryConnection(status: Int) {
        val gatt = gatt
        val connection = connection
        if (gatt != null && connection != null) {
            target?.let { target ->
                if (retryCount > 0) {
                    GattErrors.gattConnectionStatusToMessage(status)
                    connection.release()
                    gatt.disconnect()
                    gatt.close()

                    // Only the last attempt, when one remains, waits first: it calls the same
                    // reflective Thread method with 200. An interrupt is swallowed and the attempt
                    // still goes ahead.
                    if (retryCount == 1) {
                        val method = Thread::class.java
                            .getMethod(
                                LookupStrings.decode("", '\u0002', '\u00f2', '\u0001'),
                                java.lang.Long.TYPE
                            )
                        try {
                            try {
                                method.invoke(null, 200L)
                            } catch (exception: InvocationTargetException) {
                                throw exception.cause!!
                            }
                        } catch (exception: InterruptedException) {
                        }
                    }

                    connect(target, connection)
                    return
                }

                MAX_RETRIES
                setSessionState(SessionState.DISCONNECTED)
                retryCount = MAX_RETRIES
                throw RecoverableException(
                    Strings.decodeTable("", '2', '}', '\u0002') + MAX_RETRIES + Strings.decode("", '7', '\u0003'),
                    true
                )
            }
        }
    }

    /**
     * Status 0 means the link closed on request; any other status is reported as a drop. Both
     * reports carry the state before DISCONNECTED is set, and close then resets the session.
     */
    private fun onDisconnected(status: Int) {
        if (status == 0) {
            deviceEvents.onDisconnectedCleanly(target, sessionState)
        } else {
            deviceEvents.onConnectionDropped(target, sessionState)
        }

        setSessionState(SessionState.DISCONNECTED)
        close()
    }

    /**
     * DISCOVERING is set only after the stack accepts the request; a refusal throws and the state
     * stays CONNECTED.
     */
    private fun startDiscovery(gatt: BluetoothGatt) {
        if (!gatt.discoverServices()) {
            throw RecoverableException(
                Strings.decodeTable("", 'K', '\u001c', '\u0000'),
                true
            )
        }

        setSessionState(SessionState.DISCOVERING)
    }

    /**
     * Takes the first entry in the map's iteration order whose service the device exposes and
     * ignores later matches. If none matches it throws and leaves any earlier serviceKey
     * unchanged.
     */
    private fun findService(gatt: BluetoothGatt) {
        var serviceKey: Int? = null

        for ((key, value) in serviceMap) {
            if (gatt.getService(value.serviceUuid) != null) {
                serviceKey = key
                break
            }
        }

        if (serviceKey != null) {
            this.serviceKey = serviceKey
        } else {
            throw RecoverableException(
                Strings.decode("", 'z', '\u0000')
            )
        }
    }

    /**
     * If isSupportedGatt returns false, subscription starts at once. If it returns true,
     * subscription happens only from onMtuChanged.
     */
    fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (!isActive()) return

        GattErrors.gattStatusToMessage(status)
        findService(gatt)
        setSessionState(SessionState.DISCOVERED)

        if (!isSupportedGatt(gatt)) {
            subscribeToCharacteristic(gatt)
        }
    }

    @Throws(RecoverableException::class)
    private fun subscribeToCharacteristic(gatt: BluetoothGatt) {
        val characteristicUuid = getCharacteristicUuid()
        // getService is dereferenced directly, which relies on findService having just found this
        // service on the same gatt.
        val characteristic = gatt
            .getService(getServiceUuid())
            .getCharacteristic(characteristicUuid)

        if (characteristic != null) {
            this.characteristic = characteristic
            // Writes go out without response, so writeValue learns only whether the stack queued
            // the packet.
            characteristic.writeType =
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE

            "${Strings.decode("", '\u00da', '\u0003')}$characteristicUuid"
            // Enabling locally only routes notifications to the callback. The descriptor write
            // below turns them on at the remote side.
            gatt.setCharacteristicNotification(characteristic, true)

            // CLIENT_CONFIG_UUID names the descriptor that takes ENABLE_NOTIFICATION_VALUE.
            val descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID)
            "${Strings.decodeTable("", ':', '\u0082', '\u0003')}${descriptor.characteristic.uuid}"
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE

            if (!gatt.writeDescriptor(descriptor)) {
                throw RecoverableException(
                    Strings.decode("", '3', '\u0005') + CLIENT_CONFIG_UUID.toString()
                )
            }

            // SUBSCRIBING is reached only after the descriptor write is queued; a refused write
            // throws before this.
            setSessionState(SessionState.SUBSCRIBING)
        } else {
            throw RecoverableException(
                Strings.decode("", '/', '\u0001') + characteristicUuid,
                true
            )
        }
    }

    /**
     * Applies the negotiated size through the subclass, marks MTU_UPDATED, then subscribes. The
     * status argument is not consulted.
     */
    fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        applyMtu(mtu)
        setSessionState(SessionState.MTU_UPDATED)
        subscribeToCharacteristic(gatt)
    }

    abstract fun applyMtu(mtu: Int)

    /**
     * Data whose gatt address differs from the target is dropped. Otherwise the connection is
     * prepared and given the bytes, and startReceiving sends any reply it now holds.
     */
    fun receiveData(gatt: BluetoothGatt, data: ByteArray) {
        if (!isSameDevice(gatt)) {
            "${Strings.decodeTable("", '\u001a', '\u0099', '\u0000')}${HexUtils.toHex(data)}${Strings.decodeTable("", '\u0086', 'Y', '\u0001')}"
            return
        }

        connection?.let {
            it.prepareWrite()
            HexUtils.toHex(data)
            it.write(data)
            startReceiving(gatt)
        }
    }

    /**
     * Resumes the exchange: pending data is sent, otherwise the session waits in RECEIVE.
     */
    fun onCharacteristicChanged(gatt: BluetoothGatt) {
        startReceiving(gatt)
    }

    /**
     * Does nothing without a connection. While hasPendingData is true, one readPending chunk is
     * written per call, so each later callback moves the next chunk out.
     */
    private fun startReceiving(gatt: BluetoothGatt) {
        connection?.let {
            if (it.hasPendingData()) {
                writeValue(
                    gatt,
                    it.readPending()
                )
            } else {
                setSessionState(SessionState.RECEIVE)
            }
        }
    }

    /**
     * Maps the reified type to a name for getSystemService and casts the result to T. Any type not
     * listed throws UnsupportedManagerException with its simple name, and a null service fails the
     * cast.
     */
    private inline fun <reified T : Any> Context.systemService(): T {
        return when (T::class) {
            PowerManager::class -> getSystemService(Strings.decode("", '\u00c4', '\u0003'))
            WindowManager::class -> getSystemService(Strings.decodeTable("", ',', '\u00a8', '\u0003'))
            LayoutInflater::class -> getSystemService(Strings.decodeTable("", '\u00e7', '`', '\u0002'))
            ActivityManager::class -> getSystemService(Strings.decode("", '\u00e7', '\u0003'))
            AlarmManager::class -> getSystemService(Strings.decode("", '\u0006', '\u0002'))
            NotificationManager::class -> getSystemService(Strings.decode("", 'F', '\u0000'))
            KeyguardManager::class -> getSystemService(Strings.decodeTable("", '\u00e3', ')', '\u0000'))
            LocationManager::class -> getSystemService(Strings.decode("", '\u0098', '\u0005'))
            SearchManager::class -> getSystemService(Strings.decodeTable("", ':', 'Y', '\u0003'))
            Vibrator::class -> getSystemService(Strings.decode("", '\u009d', '\u0002'))
            ConnectivityManager::class -> getSystemService(Strings.decodeTable("", '\u0003', 'o', '\u0002'))
            WifiManager::class -> getSystemService(Strings.decodeTable("", 'r', '\u0011', '\u0001'))
            AudioManager::class -> getSystemService(Strings.decodeTable("", 'E', '/', '\u0001'))
            MediaRouter::class -> getSystemService(Strings.decode("", '\u00b4', '\u0001'))
            TelephonyManager::class -> getSystemService(Strings.decodeTable("", 'R', '\u00c3', '\u0002'))
            InputMethodManager::class -> getSystemService(Strings.decode("", '\u0096', '\u0005'))
            UiModeManager::class -> getSystemService(Strings.decodeTable("", 'w', '7', '\u0002'))
            DownloadManager::class -> getSystemService(Strings.decodeTable("", 'R', '\u00c1', '\u0000'))
            BluetoothManager::class -> getSystemService(Strings.decodeTable("", 'F', '\u0017', '\u0002'))
            BatteryManager::class -> getSystemService(Strings.decodeTable("", 'o', '\u0015', '\u0002'))
            JobScheduler::class -> getSystemService(Strings.decode("", '\u008c', '\u0003'))
            SubscriptionManager::class -> getSystemService(Strings.decodeTable("", '.', '\u00da', '\u0003'))
            NetworkStatsManager::class -> getSystemService(Strings.decode("", 'W', '\u0003'))
            else -> throw UnsupportedManagerException(
                T::class.simpleName!!
            )
        } as T
    }

    /**
     * Goes through the application context; getRemoteDevice builds the device from the target's
     * address string.
     */
    private fun getBluetoothDevice(context: Context, address: String): BluetoothDevice {
        return context.applicationContext
            .systemService<BluetoothManager>()
            .adapter.getRemoteDevice(address)
    }

    /**
     * Valid only after findService has stored a key present in serviceMap.
     */
    private fun getServiceUuid(): UUID {
        return serviceMap[serviceKey]!!.serviceUuid
    }

    abstract fun isSupportedGatt(gatt: BluetoothGatt): Boolean

    private fun getCharacteristicUuid(): UUID {
        return serviceMap[serviceKey]!!.characteristicUuid
    }

    /**
     * Compares addresses rather than gatt instances, so callbacks from a newer gatt for the same
     * device still pass.
     */
    private fun isSameDevice(gatt: BluetoothGatt): Boolean {
        return gatt.device.address == target?.address()
    }

    /**
     * Every transition, including CLOSED from close, is reported to deviceEvents as soon as it
     * happens.
     */
    fun setSessionState(state: SessionState) {
        sessionState = state
        deviceEvents.notifyState(state)
    }

    fun getContext(): Context {
        return context
    }

    fun getConfig(): ConnectionConfig {
        return config
    }

    companion object {

        /**
         * 517 is the largest ATT MTU that the Bluetooth specification allows.
         */
        const val MAX_MTU = 517
        /**
         * The total number of connect attempts per session, as the retryCount trace shows.
         */
        private const val MAX_RETRIES = 3
        private val CLIENT_CONFIG_UUID: UUID = UUID.fromString(Strings.decode("", 'r', '\u0004'))
    }
}
