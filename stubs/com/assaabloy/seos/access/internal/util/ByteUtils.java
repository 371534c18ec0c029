/*
 * Stand-in for the com.assaabloy.seos.access library (not available): big-endian byte conversions.
 */
package com.assaabloy.seos.access.internal.util;

public final class ByteUtils {

    private ByteUtils() {
    }

    /** Returns the two bytes of {@code value}, most significant first. */
    public static byte[] shortToByteArray(short value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }
}
