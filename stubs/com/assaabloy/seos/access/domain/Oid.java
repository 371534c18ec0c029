/*
 * Stand-in for the com.assaabloy.seos.access library (not available): an object identifier naming an ADF,
 * held as the content bytes of a BER OBJECT IDENTIFIER (tag 06), so that tlvEncode() gives its DER encoding.
 */
package com.assaabloy.seos.access.domain;

public final class Oid extends SeosObject {
    private static final SeosTag TAG = new SeosTag(0x06);

    /** @param content the OID's content bytes (without tag and length) */
    public Oid(byte[] content) {
        super(TAG, content);
    }

    /** The OID's content bytes in hex. */
    public String value() {
        return com.assaabloy.seos.access.internal.util.HexUtils.toHex(seosData());
    }
}
