/*
 * Stand-in for the maker's common tools library (not available): defensive array copies.
 */
package com.assaabloy.mobilekeys.common.tools;

public final class ArrayUtils {

    private ArrayUtils() {
    }

    public static byte[] copy(byte[] array) {
        return array == null ? null : array.clone();
    }
}
