package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

/**
 * Sends a GET request to the key URL.
 */
public class KeyUrlRequest extends SessionRequest {

  public KeyUrlRequest(
      String appId,
      String appSecret,
      DeviceStore deviceStore,
      SeosSession seosSession,
      SeosSecureElement secureElement,
      MobileKeysCallback callback,
      ConnectionListener callbackProxy
  ) {
    super(appId, appSecret, deviceStore, seosSession, secureElement, callback, callbackProxy);
  }

  @Override
  public ServerResponse runTransaction(SeosSession client) throws CommunicationException {
    String responseUrl = UrlBuilder.buildKeyUrl(getAppId(), getKeyId(), getDeviceId());

    return client.send(responseUrl, null, SeosSession.Method.GET);
  }
}
