/*
 * Stand-in for the maker's common tools library (not available): big-endian byte conversions.
 */
package com.assaabloy.mobilekeys.common.tools;

public final class ByteUtils {

    private ByteUtils() {
    }

    public static byte[] shortToByteArray(short value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }
}
