/*
 * Holds one advertised device profile: a service UUID, its connection settings, a name and a
 * transmit power. The profile version, RSSI configuration and payload are not stored here but read
 * from the connection settings on each call.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;

import java.util.UUID;

public class DeviceProfile {

    private final UUID serviceUuid;
    private final ConnectionSettings profile;
    private final String name;
    /**
     * A boxed Integer, so a missing transmit power can be stored as null, and getTxPower returns
     * it as it is.
     */
    private final Integer txPower;

    public DeviceProfile(UUID serviceUuid, ConnectionSettings profile, String name, Integer txPower) {
        this.serviceUuid = serviceUuid;
        this.profile = profile;
        this.name = name;
        this.txPower = txPower;
    }

    public UUID getServiceUuid() {
        return serviceUuid;
    }

    public ConnectionSettings getProfile() {
        return profile;
    }

    /**
     * This getter and the other two that read from profile throw NullPointerException if the
     * constructor was given a null profile.
     */
    public CommunicationProfileVersion getProfileVersion() {
        return profile.getProfileVersion();
    }

    public RssiConfiguration getRssiConfiguration() {
        return profile.getRssiConfiguration();
    }

    public String getName() {
        return name;
    }

    public byte[] getPayload() {
        return profile.getPayload();
    }

    public Integer getTxPower() {
        return txPower;
    }
}
