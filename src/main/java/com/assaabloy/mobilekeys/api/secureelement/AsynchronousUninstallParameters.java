package com.assaabloy.mobilekeys.api.secureelement;

/** What an uninstall that ends later reports to the server: where, and the acknowledgement it sends. */
public class AsynchronousUninstallParameters {
    private final String url;
    private final String acknowledgement;

    public AsynchronousUninstallParameters(String url, String acknowledgement) {
        this.url = url;
        this.acknowledgement = acknowledgement;
    }

    public String getUrl() {
        return url;
    }

    public String getAcknowledgement() {
        return acknowledgement;
    }
}
