package app.ble

/** One reader session's APDU transfer over Bluetooth: fragments in, fragments out, EOT at the end. */
interface ConnectionResult {
    /** Client side: whether this transfer can run with the reader found. */
    fun isCompatible(target: ScanTarget): Boolean
    /** Server side: whether this transfer accepts the connecting reader. */
    fun verify(device: PairedDevice): Boolean
    fun release()
    fun prepareWrite()
    fun write(data: ByteArray)
    fun hasPendingData(): Boolean
    fun readPending(): ByteArray
    fun onMtuChanged(mtu: Int)
    fun updateMtu(mtu: Int)
    fun beginReceive()
    fun receiveChunk(data: ByteArray)
    fun canTransmit(): Boolean
    fun payload(): ByteArray
    fun stopTransfer()
}
