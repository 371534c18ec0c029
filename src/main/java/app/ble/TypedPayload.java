package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

/**
 * TypedPayload class provides an interface for extracting typed information from payload packet.
 */
public class TypedPayload {
    private final byte type;
    private final byte[] payload;

    public TypedPayload(byte type, byte[] payload) {
        this.type = type;
        this.payload = ArrayUtils.copy(payload);
    }

    public byte getType() {
        return this.type;
    }

    public byte[] getData() {
        return ArrayUtils.copy(this.payload);
    }
}
