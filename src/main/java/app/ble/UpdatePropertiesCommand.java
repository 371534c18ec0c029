package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;
import com.assaabloy.mobilekeys.endpointApi.dto.UpdateProperties;
import com.google.gson.Gson;

import device.DeviceInfo;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.zip.Adler32;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdatePropertiesCommand implements KeyResultProvider {

  private static final Logger logger = LoggerFactory.getLogger(EndpointSetup.class);

  private final HttpClient client;

  private final MobileKeysCallback callback;

  private final SessionContext context;

  private final ApplicationProperty[] properties;

  public UpdatePropertiesCommand(
      HttpClient client,
      MobileKeysCallback callback,
      SessionContext context,
      ApplicationProperty... properties
  ) {
    this.client = client;
    this.callback = callback;
    this.context = context;
    this.properties = properties;
  }

  @Override
  public KeyResult execute() {
    Map<EndpointApiProperty, String> props = PropertyMapBuilder.buildPropertyMap(context.getEndpoint(), context.getStore(), context.getApiConfig(), properties);
    long vaultChecksum = computeChecksum(props);

    if (context.getStore().getLastSyncTime() != vaultChecksum) {
      try {
        String jsonProperties = new Gson().toJson(new UpdateProperties().withProperties(props));

        String responseUrl = buildRequestUrl();
        HttpResponse response = client.send(responseUrl, jsonProperties, HttpClient.Method.POST);
        if (response.isSuccessful()) {
          context.getStore().setLastSyncTime(vaultChecksum);
          if (context.getEndpoint().isPersonalized()) {
            context.getStore().putCounter(context.getEndpoint().getSeosId(), System.currentTimeMillis());
          }
        } else {
          return new CallbackKeyResult(callback, new ApiException(InternalErrorCode.INTERNAL_ERROR,
              StringDecoder.decodeTableInterned("", '\u00d2', '\u0011', '\u0003') + response.getStatusCode()
                  + StringDecoder.decodeInterned("", '\u00ce', '\0') + response.getBody()));
        }
      } catch (TransportException ex) {
        ex.getMessage();
        return new CallbackKeyResult(callback, new ApiException(InternalErrorCode.SERVER_COMMUNICATION_FAILED, ex));
      }
    }

    return new CallbackKeyResult(callback);
  }

  private String buildRequestUrl() {
    EndpointInfo endpoint = context.getEndpoint();
    DeviceInfo store = context.getStore();

    return UrlBuilder.buildDownloadUrl(endpoint.getDirectDownloadURL(), endpoint.getSeosId(), store.getRegion());
  }

  private long computeChecksum(Map<EndpointApiProperty, String> props) {
    Adler32 checksum = new Adler32();
    for (String value : props.values()) {
      if (value != null && !value.isEmpty()) {
        checksum.update(value.getBytes(Charset.forName(StringDecoder.decodeInterned("", '2', '\u0003'))));
      }
    }
    return checksum.getValue();
  }
}
