/*
 * Stand-in for the com.assaabloy.seos.access library (not available): a BER-TLV tag. A tag of several bytes
 * (first byte with low five bits 11111) is held as the big-endian number of all its bytes, e.g. 0x5F2D.
 */
package com.assaabloy.seos.access.domain;

public final class SeosTag {
    private final int tag;

    public SeosTag(int tag) {
        this.tag = tag;
    }

    public int tag() {
        return tag;
    }

    /** The tag's bytes as they stand in an encoding. */
    public byte[] encode() {
        int n = 1;
        while (n < 4 && (tag >>> (8 * n)) != 0) {
            n++;
        }
        byte[] bytes = new byte[n];
        for (int i = 0; i < n; i++) {
            bytes[i] = (byte) (tag >>> (8 * (n - 1 - i)));
        }
        return bytes;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof SeosTag && ((SeosTag) other).tag == tag;
    }

    @Override
    public int hashCode() {
        return tag;
    }

    @Override
    public String toString() {
        return String.format("%02X", tag);
    }
}
