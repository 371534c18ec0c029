package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import device.DeviceInfo;

public class UrlTransaction extends SeosTransaction {
    public UrlTransaction(String appId, String keyId, DeviceInfo store, HttpClient transport,
                          SeosSecureElement channel, MobileKeysCallback callback, ConnectionListener listener) {
        super(appId, keyId, store, transport, channel, callback, listener);
    }

    @Override
    public HttpResponse runTransaction(HttpClient transport) throws TransportException {
        String url = UrlBuilder.buildTransactionUrl(
                getAppId(),
                getKeyId(),
                getDeviceId());
        return transport.send(url, null, HttpClient.Method.GET);
    }
}
