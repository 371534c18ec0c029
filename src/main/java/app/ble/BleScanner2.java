/*
 * Runs the base BLE scanner under a 60-second timer that is armed each time scanning starts and
 * cancelled on stop or stopScanning. Timer ticks arrive in onScanTick, which schedules a new scan
 * only when scanning is off and canScan allows it. Scan settings add aggressive matching and a
 * callback for every match.
 */
package app.ble;

import android.annotation.TargetApi;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@TargetApi(Build.VERSION_CODES.N)
public class BleScanner2 extends BleScanner3 implements TickListener<Object> {

    private static final Logger LOG = LoggerFactory.getLogger(BleScanner2.class);

    private static final int SCAN_TIMEOUT_MS = 60000;

    private final TimeoutScheduler<Object> retryTimer;

    public BleScanner2(Context context, TaskRunner taskRunner, ScanConfig configuration, ConfigurationView powerModeHelper) {
        super(context, taskRunner, configuration, powerModeHelper);

        // The scanner passes itself as the timer's TickListener, so the timer's ticks reach
        // onScanTick.
        retryTimer = new TimeoutScheduler<>(taskRunner, this, SCAN_TIMEOUT_MS);
    }

    @Override
    public void onStop() {
        retryTimer.cancel();

        super.onStop();
    }

    @Override
    public boolean stopScanning() throws SecurityException {
        retryTimer.cancel();

        return super.stopScanning();
    }

    @Override
    public boolean startScanning() {
        // The timer is armed before the base call and regardless of its result, so it runs even
        // when super.startScanning returns false.
        retryTimer.schedule();

        return super.startScanning();
    }

    @Override
    public void onScanTick(Object ticker) {
        // A scan that is already enabled is left alone, and nothing is scheduled while canScan is
        // false.
        if (!isScanEnabled() && canScan()) {
            scheduleScan();
        }
    }

    @Override
    public ScanSettings.Builder createSettingsBuilder(int scanMode) {
        return super.createSettingsBuilder(scanMode)
                .setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE)
                .setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES);
    }
}
