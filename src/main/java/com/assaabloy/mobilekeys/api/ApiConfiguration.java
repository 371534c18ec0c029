/*
 * Holds an app's library settings as six values fixed at construction: application id and
 * description, TSM environment, NFC parameters, scan configuration and network parameters. Each
 * accessor returns its field as stored. The constructor checks nothing, so any value may be null
 * and is returned as null.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;
import com.assaabloy.mobilekeys.api.network.NetworkParameters;
import com.assaabloy.mobilekeys.api.tsm.Environment;

/** How an app configures the library: its id and description, the TSM environment and the reader settings. */
public class ApiConfiguration {
    private final String applicationId;
    private final String applicationDescription;
    private final Environment environment;
    private final NfcParameters nfcParameters;
    private final ScanConfiguration scanConfiguration;
    private final NetworkParameters networkParameters;

    /**
     * The two String arguments come first and can be swapped without a compile error, since both
     * are plain strings. The four other arguments have distinct types.
     */
    public ApiConfiguration(String applicationId, String applicationDescription, Environment environment,
                            NfcParameters nfcParameters, ScanConfiguration scanConfiguration,
                            NetworkParameters networkParameters) {
        this.applicationId = applicationId;
        this.applicationDescription = applicationDescription;
        this.environment = environment;
        this.nfcParameters = nfcParameters;
        this.scanConfiguration = scanConfiguration;
        this.networkParameters = networkParameters;
    }

    public String applicationId() {
        return applicationId;
    }

    public String applicationDescription() {
        return applicationDescription;
    }

    public Environment environment() {
        return environment;
    }

    public NfcParameters nfcParameters() {
        return nfcParameters;
    }

    public ScanConfiguration scanConfiguration() {
        return scanConfiguration;
    }

    public NetworkParameters networkParameters() {
        return networkParameters;
    }
}
