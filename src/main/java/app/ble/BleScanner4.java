/*
 * Filters legacy Bluetooth LE scan callbacks against the service UUIDs from the lock
 * configuration. For each match, a task on the executor wraps the result in a pooled ScanRecord2,
 * delivers it and returns the record to the pool. Screen-on events schedule a scan and screen-off
 * events stop it. The screen receiver is registered on resume and unregistered on pause and stop,
 * so screen events reach the scanner only while it is resumed.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.SystemClock;

import com.assaabloy.mobilekeys.api.ble.util.ScreenOnOffReceiver;
import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Iterator;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scanner using the BluetoothAdapter LE scan callback.
 */
@TargetApi(18)
public class BleScanner4 extends BleScannerBase implements
        ScreenOnOffReceiver.ScreenOnOffListener {

    private final ScreenOnOffReceiver screenReceiver;

    /**
     * A single callback instance is kept because stopLeScan must be given the same callback object
     * that startLeScan received.
     */
    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            handleScanResult(device, rssi, scanRecord);
        }
    };

    private static final Logger logger = LoggerFactory.getLogger(BleScanner4.class);

    public BleScanner4(final Context context, final ScanHost operation, final ScanConfig keyConfig,
                final ConfigurationView config) {
        super(context, operation, keyConfig, config);
        screenReceiver = new ScreenOnOffReceiver(this, context);
    }

    @Override
    public void onConnect() {
        // nothing to do
    }

    @Override
    public void onDisconnect() {
        // nothing to do
    }

    @Override
    public void onAuthenticated() {
        // nothing to do
    }

    @Override
    public void onError() {
        // nothing to do
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unregistering before registering means every resume starts with exactly one fresh
        // registration, whatever the earlier state was.
        screenReceiver.unRegister();
        screenReceiver.register();
    }

    @Override
    public void onScreenOn() {
        scheduleScan();
    }

    @Override
    public void onScreenOff() {
        stopScanning();
    }

    @Override
    public void onPause() {
        screenReceiver.unRegister();
    }

    @Override
    public void onStop() {
        screenReceiver.unRegister();
    }

    @Override
    public boolean shouldRestartScan() {
        // A restart is wanted only when Bluetooth is on, the device check passes and no scan is
        // already running.
        return isBluetoothEnabled() && DeviceCheck.isAllowed(context) && !isScanning();
    }

    private void handleScanResult(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
        final UUID detectedUuid = UuidParser.parseUuid(scanRecord);
        // The timestamp is taken on the callback thread, so it records when the result arrived and
        // not when the executor ran the task.
        final long timestamp = SystemClock.elapsedRealtime();

        final Iterator iterator = config.lockServiceCodeUuids().values().iterator();

        while (iterator.hasNext()) {
            final UuidPair uuidPair = (UuidPair) iterator.next();
            // Each matching pair queues its own task, so a UUID shared by two pairs delivers the
            // same result twice.
            if (uuidPair.getServiceUuid().equals(detectedUuid)) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ScanRecord2 record = ScanRecord2.obtain(device.getAddress(), rssi, scanRecord, timestamp);
                            deliverScanResult(record);
                            record.recycle();
                        } catch (SecurityException e) {
                            // scan result dropped
                        }
                    }
                });
            }
        }
    }

    @Override
    public boolean stopScanning() {
        try {
            final BluetoothAdapter adapter = getBluetoothAdapter();

            if (adapter != null) {
                // The adapter may be null, and any exception from stopping is swallowed, so this
                // method always reports true.
                adapter.stopLeScan(scanCallback);
            }
        } catch (Exception e) {
            // ignored
        }
        return true;
    }

    @Override
    public boolean startScanning() throws SecurityException {
        try {
            // Any exception makes this return false, so the declared SecurityException never
            // reaches the caller.
            return getBluetoothAdapter().startLeScan(scanCallback);
        } catch (SecurityException e) {
            // scan not started
        } catch (Exception e) {
            // scan not started
        }
        return false;
    }
}
