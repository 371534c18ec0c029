package com.assaabloy.mobilekeys.api.ble.filter;

/** Smooths raw signal strength samples of one device. */
public interface SignalFilter {
    void addSample(int rssi, long timestamp);

    int getFilteredRssi();

    long getLastSampleTime();
}
