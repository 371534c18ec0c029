package app.ble;

import device.DeviceInfo;

/** The device's stored settings and counters, as the keys and the server steps read them. */
public interface KeyStore extends DeviceInfo, EndpointSettings {
}
