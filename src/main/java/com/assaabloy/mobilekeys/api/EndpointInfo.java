/*
 * Wraps what is known about the endpoint: the applet's record, the environment, the applet's
 * parameters, the selection result, the device id and the settings, all fixed when the object is
 * built. It also holds a sync counter that is set later. Getters either read the record (Seos id,
 * username, download URL, environment code) or the parameters (algorithms, sizes, versions), and
 * turn numeric parameter values into strings. Equality looks only at the record, the parameters,
 * the counter and the device id.
 */
package com.assaabloy.mobilekeys.api;

import app.ble.EndpointRecord;
import app.ble.EndpointSettings;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SelectionResult;

import java.util.Objects;

/** The endpoint's state: its record from the applet (id, environment), the applet's parameters and the device's id. */
public class EndpointInfo {
    private final EndpointRecord record;
    private final Environment environment;
    private final EndpointParameters parameters;
    private final SelectionResult selectionResult;
    private final String deviceId;
    private final EndpointSettings settings;
    /**
     * Not set by the constructor, so it starts at 0 until b0447ч044704470447ч is called; the value
     * is part of equals.
     */
    private long counter;

    public EndpointInfo(EndpointRecord record, Environment environment, EndpointParameters parameters,
                        SelectionResult selectionResult, String deviceId, EndpointSettings settings) {
        this.record = record;
        this.environment = environment;
        this.parameters = parameters;
        this.selectionResult = selectionResult;
        this.deviceId = deviceId;
        this.settings = settings;
    }

    /**
     * Personalization is judged only by whether the record carries a Seos id; a record without one
     * counts as not personalized.
     */
    public boolean isPersonalized() {
        return record.seosId() != null;
    }

    public String getSeosId() {
        return record.seosId();
    }

    public String getUsername() {
        return record.username();
    }

    public String getDirectDownloadURL() {
        return record.directDownloadUrl();
    }

    public Environment getEnvironment() {
        return environment;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /** The environment code the endpoint's record carries. */
    public int b04470447ч04470447ч() {
        return record.environmentCode();
    }

    /** Sets the endpoint's sync counter. */
    public void b0447ч044704470447ч(long counter) {
        this.counter = counter;
    }

    public long getCounter() {
        return counter;
    }

    public EndpointParameters.Algorithm getHashAlgorithm() {
        return parameters.hashAlgorithm();
    }

    public EndpointParameters.Algorithm getEncryptionAlgorithm() {
        return parameters.encryptionAlgorithm();
    }

    /**
     * The size is handed out as text, so a size of 4096 comes back as "4096"; the three version
     * getters below do the same.
     */
    public String getAllocatedFileSystemSize() {
        return String.valueOf(parameters.fileSystemSize());
    }

    public String getEndpointAppVersion() {
        return String.valueOf(parameters.appletVersion());
    }

    public String getToolsVersion() {
        return String.valueOf(parameters.toolsVersion());
    }

    public String getFileSystemVersion() {
        return String.valueOf(parameters.fileSystemVersion());
    }

    /**
     * Environment, selection result and settings are left out, so two infos that differ only there
     * count as equal.
     */
    @Override
    public boolean equals(Object other) {
        if (!(other instanceof EndpointInfo)) {
            return false;
        }
        EndpointInfo that = (EndpointInfo) other;
        return record.equals(that.record) && parameters.equals(that.parameters) && counter == that.counter
                && Objects.equals(deviceId, that.deviceId);
    }

    @Override
    public int hashCode() {
        // Counter is left out, so setting it never changes the hash, while equal objects still
        // hash alike because every hashed field is also compared in equals.
        return Objects.hash(record, parameters, deviceId);
    }
}
