/*
 * Pairs a key-material type with a byte value and encodes the pair as a TLV: the type's tag, then
 * the value's length, then the value bytes.
 */
package app.ble;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

public class TlvEntry {

    private final KeyMaterialEntry type;

    private final byte[] value;

    public static TlvEntry of(KeyMaterialEntry type, byte[] value) {
        return new TlvEntry(type, value);
    }

    /**
     * The value has zero length, so its encoding holds just the tag and a length of zero.
     */
    public static TlvEntry empty(KeyMaterialEntry type) {
        return new TlvEntry(type, new byte[0]);
    }

    public TlvEntry(KeyMaterialEntry type, byte[] value) {
        this.type = type;
        this.value = ArrayUtils.copy(value);
    }

    public KeyMaterialEntry getType() {
        return type;
    }

    public byte[] getValue() {
        return ArrayUtils.copy(value);
    }

    /**
     * Builds the whole encoding on every call just to measure its size.
     */
    public int getEncodedLength() {
        return encode().length;
    }

    public byte[] encode() {
        return new FluentOutputStream()
                .write(type.getTag())
                .writeLength(value.length)
                .write(value)
                .toByteArray();
    }

    @Override
    public String toString() {
        return type.name() + ' '  + HexUtils.toHex(value);
    }
}
