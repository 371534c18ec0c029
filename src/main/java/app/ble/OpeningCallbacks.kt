package app.ble

/** Hears an opening's traffic: APDU fragments each way, the reader's EOT, and timeouts. */
interface OpeningCallbacks {
    fun onEotReceived2(data: ByteArray)
    fun onFragmentReceived(data: ByteArray)
    fun onFragmentSending(data: ByteArray)
    fun onTimeout(event: TimeoutEvent, timestamp: Long)
}
