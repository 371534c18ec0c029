package com.assaabloy.mobilekeys.api.ble;

/** Ways a reader can be opened over Bluetooth. */
public enum OpeningType {
    PROXIMITY,
    PROXIMITY_ENHANCED
}
