/*
 * Immutable holder of four RSSI values in dBm. They are stored as given, with no check on range or
 * order.
 */
package com.assaabloy.mobilekeys.api.ble;

/** Signal strength limits (dBm) a reader advertises for opening. */
public class RssiConfiguration {
    private final int rssiMax;
    private final int rssiLimit;
    private final int rssiThreshold;
    private final int minRssi;

    public RssiConfiguration(int rssiMax, int rssiLimit, int rssiThreshold, int minRssi) {
        this.rssiMax = rssiMax;
        this.rssiLimit = rssiLimit;
        this.rssiThreshold = rssiThreshold;
        this.minRssi = minRssi;
    }

    public int getRssiMax() {
        return rssiMax;
    }

    public int getRssiLimit() {
        return rssiLimit;
    }

    public int getRssiThreshold() {
        return rssiThreshold;
    }

    public int getMinRssi() {
        return minRssi;
    }
}
