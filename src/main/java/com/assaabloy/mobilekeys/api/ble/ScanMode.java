package com.assaabloy.mobilekeys.api.ble;

/** Whether scanning favours speed or battery. */
public enum ScanMode {
    OPTIMIZE_PERFORMANCE,
    OPTIMIZE_POWER_CONSUMPTION
}
