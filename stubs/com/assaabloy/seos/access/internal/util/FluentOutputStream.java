/*
 * Stand-in for the com.assaabloy.seos.access library (not available): a byte buffer whose writes chain,
 * with BER-TLV definite length encoding.
 */
package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

public final class FluentOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public FluentOutputStream write(byte value) {
        out.write(value);
        return this;
    }

    public FluentOutputStream write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    /** Writes {@code length} as a BER definite length in the fewest bytes. */
    public FluentOutputStream writeLength(int length) {
        return writeLength(length, 1);
    }

    /**
     * Writes {@code length} as a BER definite length taking at least {@code minBytes} bytes: the short form
     * (one byte) when it fits and is allowed, else 0x80|n followed by n big-endian length bytes.
     */
    public FluentOutputStream writeLength(int length, int minBytes) {
        if (length < 0) {
            throw new IllegalArgumentException("Negative length " + length);
        }
        if (length < 0x80 && minBytes <= 1) {
            out.write(length);
            return this;
        }
        int n = 1;
        while (n < 4 && (length >>> (8 * n)) != 0) {
            n++;
        }
        n = Math.max(n, minBytes - 1);
        out.write(0x80 | n);
        for (int i = n - 1; i >= 0; i--) {
            out.write(i < 4 ? length >>> (8 * i) : 0);
        }
        return this;
    }

    public int size() {
        return out.size();
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
