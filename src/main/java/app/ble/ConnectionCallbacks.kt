package app.ble

/** Hears the steps of a reader connection and whether a lock is in range. */
interface ConnectionCallbacks {
    fun onConnecting()
    fun onConnected()
    fun onProgress(progress: Int)
    fun onAuthenticated()
    fun onKeyExchangeDone()
    fun onSessionClosed()
    fun onLockDetected()
    fun onLockReleased()
}
