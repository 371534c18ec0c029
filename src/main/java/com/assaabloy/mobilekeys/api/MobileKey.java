package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.Arrays;

/** A mobile key of the endpoint: the applet's ADF that holds it, named by its OID, and the ADF's metadata. */
public class MobileKey {
    private final Oid identifier;
    private final Metadata metadata;

    public MobileKey(Oid identifier, Metadata metadata) {
        this.identifier = identifier;
        this.metadata = metadata;
    }

    public Oid getIdentifier() {
        return identifier;
    }

    public String getExternalId() {
        return metadata.externalId();
    }

    public String getReadbackURL() {
        return metadata.readbackUrl();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MobileKey && identifier.equals(((MobileKey) other).identifier)
                && Arrays.equals(metadata.data(), ((MobileKey) other).metadata.data());
    }

    @Override
    public int hashCode() {
        return identifier.hashCode();
    }
}
