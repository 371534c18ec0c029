/*
 * Stand-in for the com.assaabloy.seos.access library (not available): how a session selects: the ADF
 * selection and the privacy keyset (the genesis keyset when none is set).
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;

public final class SessionParameters {
    private final Select selection;
    private final GenesisPrivacyKeyset privacyKeyset;

    private SessionParameters(Select selection, GenesisPrivacyKeyset privacyKeyset) {
        this.selection = selection;
        this.privacyKeyset = privacyKeyset;
    }

    Select selection() {
        return selection;
    }

    GenesisPrivacyKeyset privacyKeyset() {
        return privacyKeyset;
    }

    public static final class Builder {
        private Select selection = Select.selectEmptySeos();
        private GenesisPrivacyKeyset privacyKeyset = new GenesisPrivacyKeyset();

        public Builder setSelection(Select selection) {
            this.selection = selection;
            return this;
        }

        public Builder setPrivacyKeyset(GenesisPrivacyKeyset privacyKeyset) {
            this.privacyKeyset = privacyKeyset;
            return this;
        }

        public SessionParameters build() {
            return new SessionParameters(selection, privacyKeyset);
        }
    }
}
