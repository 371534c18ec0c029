/*
 * Grants one APDU transfer at a time through a shared open flag: open sets the flag and returns a
 * Transfer, and that Transfer's stopTransfer clears it again. The Transfer joins reader fragments
 * into command APDUs, opens the Seos session on the first complete one, and queues the applet's
 * answer as flagged fragments sized from the current MTU, which the GATT side drains with payload
 * while canTransmit holds. Callbacks about fragments are posted through the transport.
 */
package app.ble

import java.io.ByteArrayOutputStream

/** Lets one reader session run at a time: [open] gives the session's APDU transfer unless one is open. */
class ConnectionFlag(@Volatile private var open: Boolean) {

    fun open(lockConfig: LockConfigPort, callbacks: OpeningCallbacks, transport: BleTransport, configurator: SeosSession): ConnectionResult? {
        // Check and set happen under one lock, so two callers cannot both find the flag clear; a
        // second open before stopTransfer returns null.
        synchronized(this) {
            if (open) return null
            open = true
        }
        return Transfer(callbacks, transport, configurator)
    }

    /** Reader fragments (first byte MORE, LAST or EOT) join into an APDU for the applet; its answer goes back in MTU-sized fragments. */
    private inner class Transfer(val callbacks: OpeningCallbacks, val transport: BleTransport, val seos: SeosSession) : ConnectionResult {
        private val incoming = ByteArrayOutputStream()
        private val outgoing = ArrayDeque<ByteArray>()
        /**
         * 23 bytes is the BLE default ATT MTU, used until updateMtu reports another value.
         */
        private var mtu = DEFAULT_MTU
        private var started = false
        private var released = false

        override fun isCompatible(target: ScanTarget) = !released
        override fun verify(device: PairedDevice) = !released
        override fun release() = stopTransfer()
        override fun prepareWrite() = beginReceive()
        override fun write(data: ByteArray) = receiveChunk(data)
        override fun hasPendingData() = canTransmit()
        override fun readPending() = payload()
        override fun onMtuChanged(mtu: Int) = updateMtu(mtu)
        override fun updateMtu(mtu: Int) { this.mtu = mtu }
        /**
         * A new write round drops answer fragments that were not read.
         */
        override fun beginReceive() { if (outgoing.isNotEmpty()) outgoing.clear() }

        override fun receiveChunk(data: ByteArray) {
            // An empty write has no flag byte and is ignored; a one-byte write gives an empty
            // body.
            if (data.isEmpty()) return
            transport.post { callbacks.onFragmentReceived(data) }
            val body = data.copyOfRange(1, data.size)
            when (data[0]) {
                EOT -> transport.post { callbacks.onEotReceived2(body) }
                MORE -> incoming.write(body)
                else -> {
                    incoming.write(body)
                    val apdu = incoming.toByteArray()
                    incoming.reset()
                    if (!started) { seos.openSession(); started = true }
                    val answer = seos.sendApdu(apdu).toBytes()
                    // Each fragment carries mtu minus 4 answer bytes after its flag byte, at least
                    // 1. With MTU 23 and a 40-byte answer the size is 19, giving fragments at
                    // offsets 0, 19 and 38 of 19, 19 and 2 bytes; only the one at 38 gets LAST,
                    // since 38 + 19 >= 40. An empty answer queues nothing.
                    val size = maxOf(1, mtu - 4)
                    for (at in answer.indices step size) {
                        val last = at + size >= answer.size
                        outgoing.add(byteArrayOf(if (last) LAST else MORE) + answer.copyOfRange(at, minOf(answer.size, at + size)))
                    }
                }
            }
        }

        override fun canTransmit() = outgoing.isNotEmpty()

        /**
         * Call only while canTransmit is true; on an empty queue removeFirst throws
         * NoSuchElementException.
         */
        override fun payload(): ByteArray = outgoing.removeFirst().also { transport.post { callbacks.onFragmentSending(it) } }

        override fun stopTransfer() {
            if (released) return
            released = true
            seos.close()
            // Clearing the flag lets open grant the next transfer.
            open = false
        }
    }

    companion object {
        private const val DEFAULT_MTU = 23
        private const val MORE: Byte = 0
        private const val LAST: Byte = 1
        private const val EOT: Byte = 2
    }
}
