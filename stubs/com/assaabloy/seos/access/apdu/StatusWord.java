/*
 * Stand-in for the com.assaabloy.seos.access library (not available): an ISO 7816-4 status word (SW1 SW2).
 * Known words are interned, so they compare equal by identity as well as by equals().
 */
package com.assaabloy.seos.access.apdu;

import java.util.Locale;

public final class StatusWord {
    /** 9000: normal processing. */
    public static final StatusWord NO_ERROR = new StatusWord(0x9000, "NO_ERROR");
    /** 61xx: more response bytes remain, to be fetched with GET RESPONSE (SW2 = how many, 00 = 256 or more). */
    public static final StatusWord BYTES_REMAINING = new StatusWord(0x6100, "BYTES_REMAINING");
    /** 6A82: file or application not found. */
    public static final StatusWord FILE_NOT_FOUND = new StatusWord(0x6A82, "FILE_NOT_FOUND");
    /** 6F00: no precise diagnosis. */
    public static final StatusWord UNKNOWN = new StatusWord(0x6F00, "UNKNOWN");

    private static final StatusWord[] KNOWN = {NO_ERROR, BYTES_REMAINING, FILE_NOT_FOUND, UNKNOWN};

    private final int value;
    private final String name;

    private StatusWord(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /** Returns the status word with the given 16-bit value (a known constant where there is one). */
    public static StatusWord of(int value) {
        for (StatusWord known : KNOWN) {
            if (known.value == (value & 0xFFFF)) {
                return known;
            }
        }
        return new StatusWord(value & 0xFFFF, null);
    }

    public int sw1() {
        return value >> 8;
    }

    public int sw2() {
        return value & 0xFF;
    }

    /** True for 9000 and for 61xx (success, more data to fetch). */
    public boolean isSuccess() {
        return value == 0x9000 || sw1() == 0x61;
    }

    public byte[] toBytes() {
        return new byte[] {(byte) sw1(), (byte) sw2()};
    }

    public String toHexString() {
        return String.format(Locale.ROOT, "%04X", value);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StatusWord && ((StatusWord) other).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return "StatusWord{" + (name != null ? name + ", " : "") + toHexString() + "}";
    }
}
