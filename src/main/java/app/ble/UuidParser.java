package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

/**
 * Reads a BLE advertisement (AD structures: length, type, data): the 128-bit service UUID (type 0x06/0x07),
 * the local name (0x08/0x09), the TX power (0x0A) and the manufacturer data (0xFF):
 * company id (2 bytes LE), profile version, max, limit, threshold, min RSSI (signed bytes), flags
 * (bit0 tracked, bit1 enhanced tap, bit2 legacy), then the vendor payload.
 */
public class UuidParser {
    private static final int TYPE_UUID128_PARTIAL = 0x06;
    private static final int TYPE_UUID128 = 0x07;
    private static final int TYPE_NAME_SHORT = 0x08;
    private static final int TYPE_NAME = 0x09;
    private static final int TYPE_TX_POWER = 0x0A;
    private static final int TYPE_MANUFACTURER = 0xFF;
    private static final int MANUFACTURER_HEADER = 8;

    private final byte[] defaultVendorData;

    public UuidParser(byte[] defaultVendorData) {
        this.defaultVendorData = defaultVendorData;
    }

    /** The 128-bit service UUID of the advertisement, or null. */
    public static UUID parseUuid(byte[] record) {
        byte[] data = field(record, TYPE_UUID128);
        if (data == null) {
            data = field(record, TYPE_UUID128_PARTIAL);
        }
        if (data == null || data.length < 16) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data, 0, 16).order(ByteOrder.LITTLE_ENDIAN);
        long low = buffer.getLong();
        long high = buffer.getLong();
        return new UUID(high, low);
    }

    /** The reader profile the advertisement describes; default vendor data when it has no manufacturer data. */
    public DeviceProfile parse(byte[] record) {
        byte[] name = field(record, TYPE_NAME);
        if (name == null) {
            name = field(record, TYPE_NAME_SHORT);
        }
        byte[] tx = field(record, TYPE_TX_POWER);
        byte[] vendor = field(record, TYPE_MANUFACTURER);
        if (vendor == null || vendor.length < MANUFACTURER_HEADER) {
            vendor = defaultVendorData;
        }
        ConnectionSettings settings;
        if (vendor == null || vendor.length < MANUFACTURER_HEADER) {
            settings = new ConnectionSettings(0, 0, 0, 0, 0, false, false, false, null, null,
                    EnumSet.of(OpeningType.PROXIMITY));
        } else {
            int flags = vendor[7] & 0xFF;
            byte[] payload = java.util.Arrays.copyOfRange(vendor, MANUFACTURER_HEADER, vendor.length);
            Set<OpeningType> types = (flags & 2) != 0
                    ? EnumSet.of(OpeningType.PROXIMITY, OpeningType.PROXIMITY_ENHANCED)
                    : EnumSet.of(OpeningType.PROXIMITY);
            settings = new ConnectionSettings(vendor[2] & 0xFF, vendor[3], vendor[4], vendor[5], vendor[6],
                    (flags & 1) != 0, (flags & 2) != 0, (flags & 4) != 0, payload, null, types);
        }
        return new DeviceProfile(parseUuid(record), settings,
                name == null ? "" : new String(name, java.nio.charset.StandardCharsets.UTF_8),
                tx == null || tx.length == 0 ? null : (int) tx[0]);
    }

    private static byte[] field(byte[] record, int type) {
        int i = 0;
        while (record != null && i < record.length) {
            int length = record[i] & 0xFF;
            if (length == 0 || i + length >= record.length) {
                break;
            }
            if ((record[i + 1] & 0xFF) == type) {
                return java.util.Arrays.copyOfRange(record, i + 2, i + 1 + length);
            }
            i += length + 1;
        }
        return null;
    }
}
