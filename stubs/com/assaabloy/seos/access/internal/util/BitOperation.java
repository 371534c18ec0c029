/*
 * Stand-in for the com.assaabloy.seos.access library (not available): bit tests on bytes.
 */
package com.assaabloy.seos.access.internal.util;

public final class BitOperation {

    private BitOperation() {
    }

    /** Returns true if bit {@code bit} (0 = least significant) of {@code value} is set. */
    public static boolean isBitSet(byte value, int bit) {
        return ((value >> bit) & 1) != 0;
    }
}
