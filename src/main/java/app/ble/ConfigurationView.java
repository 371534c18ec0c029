package app.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;

/** What the device cache needs to know: RSSI sensitivity, expiry and cleanup times, default vendor data. */
public interface ConfigurationView {
    RssiSensitivity rssiSensitivity();

    long scanTimeout();

    long scanCleanupInterval();

    byte[] defaultAdvertisementVendorData();
}
