package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.hce.NfcParameters;

/** The settings of the library's reader connections. */
public interface ReaderConnectionController {
    NfcParameters getNfcParameters();

    ScanConfiguration getScanConfiguration();
}
