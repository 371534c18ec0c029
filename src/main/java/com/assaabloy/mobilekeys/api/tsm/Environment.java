package com.assaabloy.mobilekeys.api.tsm;

/**
 * A TSM server environment: its name, public key, the code invitation codes and endpoints carry (4 for a custom
 * environment) and the server's base URL.
 */
public class Environment {
    public static final Environment PROD = new Environment("PROD", null, 0, null);
    public static final Environment INTEGRATION = new Environment("INTEGRATION", null, 5, null);
    public static final Environment NONE = new Environment("NONE", null, -1, null);

    private static final int CUSTOM_CODE = 4;

    private final String displayName;
    private final String publicKey;
    private final int code;
    private final String url;

    /** A custom environment: the TSM server at {@code baseUrl}. */
    public Environment(String displayName, String publicKey, String baseUrl) {
        this(displayName, publicKey, CUSTOM_CODE, baseUrl);
    }

    public Environment(String displayName, String publicKey, int code, String baseUrl) {
        this.displayName = displayName;
        this.publicKey = publicKey;
        this.code = code;
        this.url = baseUrl;
    }

    public int code() {
        return code;
    }

    public String displayName() {
        return displayName;
    }

    public String publicKey() {
        return publicKey;
    }

    public String url() {
        return url;
    }
}
