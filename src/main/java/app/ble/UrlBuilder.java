package app.ble;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the TSM server's URLs. All but the download URL are relative: the HTTP client resolves them against
 * the base URL of the environment the library works with.
 */
public final class UrlBuilder {

    private UrlBuilder() {
    }

    /**
     * Where an application sets an endpoint up (POST of the invitation code and the endpoint's properties).
     */
    public static String buildSetupUrl(String appId) {
        return "applications/" + encode(appId) + "/endpoints";
    }

    /**
     * Where the endpoint asks for its next pending Seos command (GET).
     */
    public static String buildTransactionUrl(String appId, String endpointId, String deviceId) {
        return endpoint(appId, endpointId) + "/commands" + device(deviceId);
    }

    /**
     * Where the endpoint asks for the Seos command that delivers its keys (GET).
     */
    public static String buildKeyUrl(String appId, String endpointId, String deviceId) {
        return endpoint(appId, endpointId) + "/keys" + device(deviceId);
    }

    /**
     * Where the endpoint acknowledges a Seos command (POST) and is answered with the next one.
     */
    public static String buildCommandUrl(String appId, String endpointId, String commandId, String deviceId) {
        return endpoint(appId, endpointId) + "/commands/" + encode(commandId) + device(deviceId);
    }

    /**
     * Where the endpoint's properties go (POST): under the endpoint's direct download URL when it has one.
     */
    public static String buildDownloadUrl(String directDownloadUrl, String endpointId, String deviceId) {
        String base = directDownloadUrl == null ? ""
                : directDownloadUrl.endsWith("/") ? directDownloadUrl : directDownloadUrl + "/";
        return base + "endpoints/" + encode(endpointId) + "/properties" + device(deviceId);
    }

    private static String endpoint(String appId, String endpointId) {
        return "applications/" + encode(appId) + "/endpoints/" + encode(endpointId);
    }

    private static String device(String deviceId) {
        return deviceId == null ? "" : "?deviceId=" + encode(deviceId);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
