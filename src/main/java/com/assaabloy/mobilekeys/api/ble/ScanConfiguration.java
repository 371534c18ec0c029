/*
 * Holds the scan settings given at construction. Only the Bluetooth mode can change later:
 * setBluetoothMode tells a registered ModeChangeListener the old and new modes, so the running
 * controllers can switch roles. The scan timeout and cleanup interval are fixed constants,
 * whatever the constructor is given.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

import app.ble.ConfigurationView;
import app.ble.ScanConfig;
import config.ModeChangeListener;

/** How the BLE scan runs: Bluetooth mode, scan mode, reader service UUIDs, RSSI sensitivity and timeouts. */
public class ScanConfiguration implements ScanConfig, ConfigurationView {
    /**
     * A 3000 ms timeout returned by scanTimeout for every configuration.
     */
    private static final long SCAN_TIMEOUT_MS = 3000;
    /**
     * The cleanup interval, 1000 ms, is likewise the same for every configuration.
     */
    private static final long CLEANUP_INTERVAL_MS = 1000;

    private final Map<Integer, UuidPair> lockServiceCodeUuids;
    private final ScanMode scanMode;
    private final RssiSensitivity rssiSensitivity;
    private final byte[] defaultVendorData;
    /**
     * Not final, because it is the only setting that can change after construction.
     */
    private BluetoothMode bluetoothMode;
    private ModeChangeListener modeChangeListener;

    public ScanConfiguration(BluetoothMode bluetoothMode, ScanMode scanMode, RssiSensitivity rssiSensitivity,
                             Map<Integer, UuidPair> lockServiceCodeUuids, byte[] defaultVendorData) {
        this.bluetoothMode = bluetoothMode;
        this.scanMode = scanMode;
        this.rssiSensitivity = rssiSensitivity;
        this.lockServiceCodeUuids = lockServiceCodeUuids;
        this.defaultVendorData = defaultVendorData;
    }

    public BluetoothMode bluetoothMode() {
        return bluetoothMode;
    }

    /** Changes the Bluetooth mode; the registered listener switches the running controllers. */
    public void setBluetoothMode(BluetoothMode mode) {
        // The old mode is captured before the field is overwritten, so the listener receives both,
        // for example CENTRAL then DUAL.
        BluetoothMode old = bluetoothMode;
        bluetoothMode = mode;
        // Read once into a local, so the listener that is checked for null is also the one called,
        // even if the listener is dropped in between.
        ModeChangeListener listener = modeChangeListener;
        if (listener != null) {
            listener.changeMode(old, mode);
        }
    }

    /** Registers the listener told of mode changes. */
    public void b042A042A042A042A042AЪ(ModeChangeListener listener) {
        // Only one listener is kept; registering another replaces the first.
        modeChangeListener = listener;
    }

    /** Drops the mode change listener. */
    public void bЪЪЪЪЪ042A() {
        modeChangeListener = null;
    }

    @Override
    public Map<Integer, UuidPair> lockServiceCodeUuids() {
        return lockServiceCodeUuids;
    }

    @Override
    public ScanFilter.Builder scanFilterBuilder() {
        return null;
    }

    @Override
    public ScanSettings scanSettings() {
        return null;
    }

    @Override
    public ScanMode scanMode() {
        return scanMode;
    }

    @Override
    public RssiSensitivity rssiSensitivity() {
        return rssiSensitivity;
    }

    @Override
    public long scanTimeout() {
        return SCAN_TIMEOUT_MS;
    }

    @Override
    public long scanCleanupInterval() {
        return CLEANUP_INTERVAL_MS;
    }

    @Override
    public byte[] defaultAdvertisementVendorData() {
        return defaultVendorData;
    }
}
