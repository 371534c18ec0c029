package com.assaabloy.mobilekeys.api.ble;

/** How a device's filtered signal strength moves: towards the phone, away, or not at all. */
public enum Movement {
    STATIC,
    TOWARDS,
    AWAY
}
