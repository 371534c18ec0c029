/*
 * Transaction step that reads from a per-key URL on the given HttpClient and returns the raw
 * response to the caller.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import device.DeviceInfo;

/**
 * Sends a GET request to the key URL.
 */
public class KeyUrlRequest extends SeosTransaction {

  public KeyUrlRequest(
      String appId,
      String appSecret,
      DeviceInfo deviceStore,
      HttpClient seosSession,
      SeosSecureElement secureElement,
      MobileKeysCallback callback,
      ConnectionListener callbackProxy
  ) {
    super(appId, appSecret, deviceStore, seosSession, secureElement, callback, callbackProxy);
  }

  @Override
  public HttpResponse runTransaction(HttpClient client) throws TransportException {
    // The app, key and device identifiers come from SeosTransaction accessors; their order matches
    // buildKeyUrl's parameters.
    String responseUrl = UrlBuilder.buildKeyUrl(getAppId(), getKeyId(), getDeviceId());

    // The body is null because a GET request carries none.
    return client.send(responseUrl, null, HttpClient.Method.GET);
  }
}
