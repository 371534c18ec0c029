/*
 * Stand-in for the com.assaabloy.seos.access library (not available): an ISO 7816-4 response APDU,
 * an optional data field followed by the two status bytes SW1 SW2.
 */
package com.assaabloy.seos.access.apdu;

import java.util.Arrays;

public final class ApduResult {
    private final byte[] bytes;

    /** Wraps a complete response APDU; throws IllegalArgumentException if it is shorter than SW1 SW2. */
    public ApduResult(byte[] response) {
        if (response == null || response.length < 2) {
            throw new IllegalArgumentException("A response APDU holds at least SW1 SW2");
        }
        this.bytes = response.clone();
    }

    public boolean hasData() {
        return bytes.length > 2;
    }

    /** The data field, without the status word. */
    public byte[] data() {
        return Arrays.copyOf(bytes, bytes.length - 2);
    }

    public StatusWord status() {
        return StatusWord.of(((bytes[bytes.length - 2] & 0xFF) << 8) | (bytes[bytes.length - 1] & 0xFF));
    }

    /** Same as {@link #status()}. */
    public StatusWord getStatusWord() {
        return status();
    }

    /** The whole response APDU as sent on the wire: the data field followed by SW1 SW2. */
    public byte[] getData() {
        return toBytes();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }
}
