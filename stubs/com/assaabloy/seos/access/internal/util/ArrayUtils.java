/*
 * Stand-in for the com.assaabloy.seos.access library (not available): defensive array copies.
 */
package com.assaabloy.seos.access.internal.util;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    /** Returns a copy of {@code array}, or null for null. */
    public static byte[] copy(byte[] array) {
        return array == null ? null : array.clone();
    }
}
