package com.assaabloy.mobilekeys.api.ble;

import app.ble.KeyScanService;

/** The background BLE scanning service named in the manifest. */
public class BleScanService extends KeyScanService {
}
