package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.endpointApi.dto.EndpointApiProperty;

import device.DeviceInfo;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the map of endpoint API properties.
 */
public final class PropertyMapBuilder {

  private static String secureElementType = "";

  private static final String ssdDiversificationData;

  private static String issuerId = "";

  static {
    secureElementType = StringDecoder.decodeInterned(secureElementType, '\u0016', '\u0002');
    issuerId = StringDecoder.decodeTableInterned(issuerId, '\u00e6', '\u00b3', '\0');
    ssdDiversificationData = null;
  }

  private PropertyMapBuilder() {

  }

  public static Map<EndpointApiProperty, String> buildProperties(
      SessionContext context,
      ApplicationProperty... properties
  ) {
    return PropertyMapBuilder.buildPropertyMap(
        context.getEndpoint(),
        context.getStore(),
        context.getApiConfig(),
        properties
    );
  }

  public static Map<EndpointApiProperty, String> buildPropertyMap(
      EndpointInfo info,
      DeviceInfo deviceStore,
      ApiConfiguration configuration,
      ApplicationProperty[] properties
  ) {
    Map<EndpointApiProperty, String> keysMap = new TreeMap<>();

    addApplicationProperties(configuration, keysMap);
    addPushId(properties, keysMap);
    addDeviceProperties(deviceStore, keysMap);
    addEndpointProperties(info, keysMap);
    addSecureElementDefaults(keysMap);

    return keysMap;
  }

  private static void addSecureElementDefaults(Map<EndpointApiProperty, String> map) {
    map.put(EndpointApiProperty.SECURE_ELEMENT_TYPE, StringDecoder.decodeInterned("", 's', '\u0005'));
    map.put(EndpointApiProperty.SSD_DIVERSIFICATION_DATA, ssdDiversificationData);
    map.put(EndpointApiProperty.SECURE_ELEMENT_ISSUER_ID, StringDecoder.decodeTableInterned("", '&', 'X', '\u0003'));
  }

  private static void addApplicationProperties(ApiConfiguration configuration, Map<EndpointApiProperty, String> map) {
    map.put(EndpointApiProperty.APPLICATION_VERSION, configuration.applicationDescription());
    map.put(EndpointApiProperty.APPLICATION_ID, configuration.applicationId());
  }

  private static void addPushId(ApplicationProperty[] properties, Map<EndpointApiProperty, String> map) {
    if (properties != null) {
      for (ApplicationProperty property : properties) {
        if (property.key() == ApplicationProperty.Key.PUSH_ID) {
          map.put(EndpointApiProperty.PUSH_ID, property.value());
        }
      }
    }
  }

  private static void addDeviceProperties(DeviceInfo deviceStore, Map<EndpointApiProperty, String> map) {
    map.put(EndpointApiProperty.OS_VERSION, deviceStore.getDeviceId());
    map.put(EndpointApiProperty.PUSH_PROVIDER, deviceStore.getAppVersion());
    map.put(EndpointApiProperty.BLE_CAPABILITY, Boolean.toString(deviceStore.isDebugEnabled()));
    map.put(EndpointApiProperty.HCE_CAPABILITY, Boolean.toString(deviceStore.isOnline()));
    map.put(EndpointApiProperty.NFC_CAPABILITY, Boolean.toString(false));
    map.put(EndpointApiProperty.OPEN_MOBILE_API, deviceStore.getUserName());
    map.put(EndpointApiProperty.DEVICE_MANUFACTURER, deviceStore.getManufacturer());
    map.put(EndpointApiProperty.DEVICE_MODEL, deviceStore.getVendor());
    map.put(EndpointApiProperty.SIM_OPERATOR, deviceStore.getLocale());
    map.put(EndpointApiProperty.ROOT_DETECTED, Boolean.toString(deviceStore.isRegistered()));
    map.put(EndpointApiProperty.MOBILE_SDK_VERSION, deviceStore.getServerUrl());
    map.put(EndpointApiProperty.ACCESS_TOKEN, deviceStore.getRegion());
  }

  private static void addEndpointProperties(EndpointInfo info, Map<EndpointApiProperty, String> map) {
    // endpoint info may be null
    if (info != null) {
      map.put(EndpointApiProperty.HASH_ALG, String.valueOf(info.getHashAlgorithm().algorithmId()));
      map.put(EndpointApiProperty.ENC_ALG, String.valueOf(info.getEncryptionAlgorithm().algorithmId()));
      map.put(EndpointApiProperty.FILE_SYSTEM_SIZE, info.getAllocatedFileSystemSize());
      map.put(EndpointApiProperty.SEOS_VERSION, info.getEndpointAppVersion());
      map.put(EndpointApiProperty.TOOLS_VERSION, info.getToolsVersion());
      map.put(EndpointApiProperty.FILE_SYSTEM_VERSION, info.getFileSystemVersion());

      if (!info.isPersonalized()) {
        map.put(EndpointApiProperty.SNMP_USERNAME, info.getUsername());
      }
      if (info.getSeosId() != null &&
              !info.getSeosId().equals(StringDecoder.decodeTableInterned("", '\u00bd', '\u00dd', '\u0002'))) {
        map.put(EndpointApiProperty.ENDPOINT_ID, info.getSeosId());
      }
    }

  }

}
