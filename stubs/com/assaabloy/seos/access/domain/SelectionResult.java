/*
 * Stand-in for the com.assaabloy.seos.access library (not available): what the applet answered when an ADF
 * (or the global ADF) was selected for a session, the response data of the selection command.
 */
package com.assaabloy.seos.access.domain;

public final class SelectionResult {
    private final byte[] data;

    public SelectionResult(byte[] data) {
        this.data = data.clone();
    }

    public byte[] data() {
        return data.clone();
    }
}
