package app.ble;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The endpoint's record, kept in the applet's data object {@link #OBJECT_ID} by the TSM server: TLVs with a
 * one-byte length, tag 01 the environment code, 02 the Seos id, 03 the user name, 04 the direct download URL.
 */
public final class EndpointRecord {
    public static final int OBJECT_ID = 0x5F50;
    public static final EndpointRecord EMPTY = new EndpointRecord(new byte[0]);

    private final byte[] data;

    private EndpointRecord(byte[] data) {
        this.data = data;
    }

    public static EndpointRecord fromSeosData(byte[] data) {
        return new EndpointRecord(data.clone());
    }

    public int environmentCode() {
        byte[] code = field(0x01);
        return code == null || code.length == 0 ? -1 : code[0] & 0xFF;
    }

    public String seosId() {
        return text(0x02);
    }

    public String username() {
        return text(0x03);
    }

    public String directDownloadUrl() {
        return text(0x04);
    }

    private String text(int tag) {
        byte[] value = field(tag);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private byte[] field(int tag) {
        for (int i = 0; i + 1 < data.length; i += 2 + (data[i + 1] & 0xFF)) {
            if ((data[i] & 0xFF) == tag) {
                return Arrays.copyOfRange(data, i + 2, Math.min(data.length, i + 2 + (data[i + 1] & 0xFF)));
            }
        }
        return null;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof EndpointRecord && Arrays.equals(data, ((EndpointRecord) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
