/*
 * Holds a single flag, fixed at construction, for whether the HCE service tries to answer readers
 * while the screen is off.
 */
package com.assaabloy.mobilekeys.api.hce;

/** How the HCE service answers readers. */
public class NfcParameters {
    private final boolean attemptNfcWithScreenOff;

    public NfcParameters(boolean attemptNfcWithScreenOff) {
        this.attemptNfcWithScreenOff = attemptNfcWithScreenOff;
    }

    public boolean attemptNfcWithScreenOff() {
        return attemptNfcWithScreenOff;
    }
}
