/*
 * Stand-in for the com.assaabloy.seos.access library (not available): a BER-TLV data object, a tag and its value.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

public class SeosObject {
    private final SeosTag tag;
    private final byte[] data;

    public SeosObject(SeosTag tag, byte[] data) {
        this.tag = tag;
        this.data = data.clone();
    }

    public SeosTag seosTag() {
        return tag;
    }

    /** The value field. */
    public byte[] seosData() {
        return data.clone();
    }

    /** Tag, BER length and value. */
    public byte[] tlvEncode() {
        return new FluentOutputStream().write(tag.encode()).writeLength(data.length).write(data).toByteArray();
    }

    @Override
    public boolean equals(Object other) {
        return other != null && other.getClass() == getClass()
                && ((SeosObject) other).tag.equals(tag) && Arrays.equals(((SeosObject) other).data, data);
    }

    @Override
    public int hashCode() {
        return 31 * tag.hashCode() + Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + tag + ": " + HexUtils.toHex(data) + "}";
    }
}
