/*
 * Holds two timeouts fixed at construction, one for connecting to a network reader and one for
 * each packet, read back through same-named accessors.
 */
package com.assaabloy.mobilekeys.api.network;

/** How the library connects to network readers: timeouts in milliseconds. */
public class NetworkParameters {
    private final int connectionTimeout;
    private final int packetTimeout;

    public NetworkParameters(int connectionTimeout, int packetTimeout) {
        this.connectionTimeout = connectionTimeout;
        this.packetTimeout = packetTimeout;
    }

    public int connectionTimeout() {
        return connectionTimeout;
    }

    public int packetTimeout() {
        return packetTimeout;
    }
}
