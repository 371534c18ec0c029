package app.ble

import android.os.SystemClock

/**
 * Lets one reader connection at a time use the keys: an NFC host or a Bluetooth device attaches, uses them
 * and lets go. When an NFC host lets go, the others stay out for the hold time it gives; the same host may
 * come back at once.
 */
class DeviceScanner {

    private var owner: Any? = null
    private var attached = false
    private var heldUntil = 0L

    /** Whether [owner] holds the keys now. */
    @Synchronized
    fun isAttached(owner: Any): Boolean = attached && this.owner === owner

    /** Gives the keys to [owner] unless another owner holds them or its hold time has not passed. */
    @Synchronized
    fun tryAttach(owner: Any): Boolean {
        if (this.owner !== owner && (attached || SystemClock.elapsedRealtime() < heldUntil)) {
            return false
        }
        this.owner = owner
        attached = true
        return true
    }

    /**
     * Ends the attachment of [owner], keeping the others out for [holdMillis]; true if [owner] was attached,
     * so that its session is to be closed.
     */
    @Synchronized
    fun isExpired(owner: Any, holdMillis: Long): Boolean {
        if (!isAttached(owner)) {
            return false
        }
        attached = false
        heldUntil = SystemClock.elapsedRealtime() + holdMillis
        return true
    }

    /** Whether the Bluetooth [device] holds the keys. */
    fun isTracking(device: Any): Boolean = isAttached(device)

    /** Gives the keys to the Bluetooth [device] if they are free. */
    fun isDeviceAllowed(device: Any): Boolean = tryAttach(device)

    /** Lets the Bluetooth [device] go, with no hold time. */
    @Synchronized
    fun forgetDevice(device: Any) {
        if (isAttached(device)) {
            attached = false
            heldUntil = 0L
        }
    }
}
