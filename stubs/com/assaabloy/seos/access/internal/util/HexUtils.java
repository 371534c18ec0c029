/*
 * Stand-in for the com.assaabloy.seos.access library (not available): hex encoding and decoding of bytes,
 * through the common tools' stand-in.
 */
package com.assaabloy.seos.access.internal.util;

public final class HexUtils {

    private HexUtils() {
    }

    /** Returns the upper-case hex digits of {@code bytes}; empty for null. */
    public static String toHex(byte[] bytes) {
        return com.assaabloy.mobilekeys.common.tools.HexUtils.toHex(bytes);
    }

    /** Parses hex digits (either case, white space ignored); throws IllegalArgumentException on anything else. */
    public static byte[] toBytes(String hex) {
        return com.assaabloy.mobilekeys.common.tools.HexUtils.toBytes(hex.replaceAll("\\s", ""));
    }
}
