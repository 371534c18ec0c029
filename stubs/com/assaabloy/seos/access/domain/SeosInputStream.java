/*
 * Stand-in for the com.assaabloy.seos.access library (not available): reads consecutive BER-TLV objects
 * (multi-byte tags, short and long definite lengths) from bytes. OBJECT IDENTIFIER objects come back as Oid.
 */
package com.assaabloy.seos.access.domain;

import java.io.IOException;
import java.util.Arrays;

public final class SeosInputStream {
    private final byte[] bytes;
    private int position;

    public SeosInputStream(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    /** Returns the next object, or null at the end; throws IOException on a truncated or malformed object. */
    public SeosObject readObject() throws IOException {
        if (position >= bytes.length) {
            return null;
        }
        int tag = next();
        if ((tag & 0x1F) == 0x1F) {
            int b;
            do {
                if (tag > 0xFFFFFF) {
                    throw new IOException("Tag too long");
                }
                b = next();
                tag = (tag << 8) | b;
            } while ((b & 0x80) != 0);
        }
        int length = next();
        if (length == 0x80 || length > 0x84) {
            throw new IOException("Unsupported length byte " + Integer.toHexString(length));
        }
        if (length > 0x80) {
            int n = length & 0x7F;
            length = 0;
            for (int i = 0; i < n; i++) {
                length = (length << 8) | next();
            }
        }
        if (length < 0 || length > bytes.length - position) {
            throw new IOException("Object length " + length + " exceeds the remaining " + (bytes.length - position) + " bytes");
        }
        byte[] value = Arrays.copyOfRange(bytes, position, position + length);
        position += length;
        return tag == 0x06 ? new Oid(value) : new SeosObject(new SeosTag(tag), value);
    }

    private int next() throws IOException {
        if (position >= bytes.length) {
            throw new IOException("Unexpected end of data");
        }
        return bytes[position++] & 0xFF;
    }
}
