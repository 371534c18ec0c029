/*
 * Holds a reader's communication profile, built once from raw ints and flags: the version is
 * mapped through CommunicationProfileVersion and the four RSSI values are bundled into one
 * RssiConfiguration. The tracked and enhanced-tap answers also become true when the opening types
 * include PROXIMITY_ENHANCED. Static helpers derive per-index UUIDs from a base UUID and pack
 * advertisement data into big-endian byte arrays.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.nio.ByteBuffer;
import java.util.Set;
import java.util.UUID;

/** A reader's communication profile: version, RSSI limits, flags, vendor payload and opening types. */
public class ConnectionSettings {
    private final CommunicationProfileVersion profileVersion;
    private final RssiConfiguration rssiConfiguration;
    private final boolean tracked;
    private final boolean enhancedTap;
    private final boolean legacy;
    private final byte[] payload;
    private final String alias;
    private final Set<OpeningType> openingTypes;

    public ConnectionSettings(int version, int rssiMax, int rssiLimit, int rssiThreshold, int minRssi,
                              boolean tracked, boolean enhancedTap, boolean legacy, byte[] payload, String alias,
                              Set<OpeningType> openingTypes) {
        this.profileVersion = CommunicationProfileVersion.fromValue(version);
        this.rssiConfiguration = new RssiConfiguration(rssiMax, rssiLimit, rssiThreshold, minRssi);
        this.tracked = tracked;
        this.enhancedTap = enhancedTap;
        this.legacy = legacy;
        this.payload = payload;
        this.alias = alias;
        this.openingTypes = openingTypes;
    }

    public CommunicationProfileVersion getProfileVersion() {
        return profileVersion;
    }

    public RssiConfiguration getRssiConfiguration() {
        return rssiConfiguration;
    }

    /** Whether this reader counts for the tracked-reader state (enhanced tap readers do). */
    public boolean isTracked() {
        // openingTypes must not be null, as both this check and isEnhancedTap call contains on it.
        return tracked || openingTypes.contains(OpeningType.PROXIMITY_ENHANCED);
    }

    public boolean isEnhancedTap() {
        return enhancedTap || openingTypes.contains(OpeningType.PROXIMITY_ENHANCED);
    }

    public boolean isLegacy() {
        return legacy;
    }

    public byte[] getPayload() {
        // Returns the array given to the constructor itself, so changes to it show here.
        return payload;
    }

    public String getAlias() {
        return alias;
    }

    public Set<OpeningType> getOpeningTypes() {
        return openingTypes;
    }

    /** The UUID of {@code base} with {@code index} in its 16-bit slot (bits 32-47). */
    public static UUID serviceUuid(String base, int index) {
        UUID uuid = UUID.fromString(base);
        // The index is masked to 16 bits and ORed in, not replacing the base's bits there; index
        // 0x12345 puts 0x2345 at bits 32-47, and -1 puts 0xFFFF.
        return new UUID(uuid.getMostSignificantBits() | ((index & 0xFFFFL) << 32), uuid.getLeastSignificantBits());
    }

    public static UUID characteristicUuid(String base, int index) {
        // Characteristic and device UUIDs use the same derivation as service UUIDs.
        return serviceUuid(base, index);
    }

    public static UUID deviceUuid(String base, int index) {
        return serviceUuid(base, index);
    }

    /** Manufacturer data: the advertisement id (4 bytes) then its key. */
    public static byte[] manufacturerData(int advertisementId, byte[] key) {
        // ByteBuffer writes the id big-endian: id 1 with a 16-byte key gives 20 bytes, 00 00 00 01
        // followed by the key.
        return ByteBuffer.allocate(4 + key.length).putInt(advertisementId).put(key).array();
    }

    /** Scan response data: the manufacturer data, then one byte per setting. */
    public static byte[] serviceData(int advertisementId, byte[] key, int protocolVersion, int deviceType, int accessMode,
                                     int flags, int openingMode, boolean manufacturer, int readerOptions, int lockOptions,
                                     int extraOptions) {
        // The buffer length is the manufacturer data plus nine setting bytes; each int keeps only
        // its low 8 bits, so 300 becomes 44, and manufacturer becomes 1 or 0.
        return ByteBuffer.allocate(4 + key.length + 9).put(manufacturerData(advertisementId, key))
                .put((byte) protocolVersion).put((byte) deviceType).put((byte) accessMode).put((byte) flags)
                .put((byte) openingMode).put((byte) (manufacturer ? 1 : 0)).put((byte) readerOptions)
                .put((byte) lockOptions).put((byte) extraOptions).array();
    }
}
