/*
 * Stand-in for the com.assaabloy.seos.access library (not available): the privacy keyset an applet holds
 * from the start, before any other keyset is installed. In this plain stand-in the selection is not
 * encrypted; the keyset only gives the key instance the selection command names (P2).
 */
package com.assaabloy.seos.access.auth;

public class GenesisPrivacyKeyset {
    private static final byte GENESIS_INSTANCE = 0x00;

    public GenesisPrivacyKeyset() {
    }

    /** The key instance of this keyset on the applet. */
    public byte instance() {
        return GENESIS_INSTANCE;
    }
}
