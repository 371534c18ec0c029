/*
 * Stand-in for the com.assaabloy.seos.access library (not available): the metadata the applet lists for an
 * ADF, the value of the object that follows the ADF's OID in a LIST ADF response (empty when none follows).
 * The stand-in's own layout of that value: TLVs, tag 01 the key's external id and tag 02 its readback URL
 * (UTF-8, one length byte).
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.HexUtils;

public final class Metadata {
    private final byte[] data;

    public Metadata(byte[] data) {
        this.data = data.clone();
    }

    public byte[] data() {
        return data.clone();
    }

    public String externalId() {
        return field(0x01);
    }

    public String readbackUrl() {
        return field(0x02);
    }

    private String field(int tag) {
        for (int i = 0; i + 1 < data.length; i += 2 + (data[i + 1] & 0xFF)) {
            if (data[i] == tag) {
                return new String(data, i + 2, data[i + 1] & 0xFF, java.nio.charset.StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return "Metadata{" + HexUtils.toHex(data) + "}";
    }
}
