/*
 * Coordinates one scan task on the executor: scheduleScan cancels any pending run and queues a
 * fresh one, which starts the platform scan only when the subclass's shouldRestartScan agrees and
 * stores the result in the scanning flag. restartScanning and stop end the scan and clear the
 * flag, and subclasses pass matching advertisements to deliverScanResult.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

/**
 * Base of the BLE scanners: keeps the scan state, (re)starts the scan on the executor and hands each
 * advertisement to the {@link ScanListener}. Subclasses start and stop the platform scan.
 */
public abstract class BleScannerBase implements StateObserver {

    /** Receives each advertisement that passed the scanner's filter. */
    public interface ScanListener {
        void onScanRecord(ScanRecord2 record);
    }

    protected final Context context;
    protected final TaskExecutor executor;
    protected final ScanConfig config;
    protected final ConfigurationView configurationView;
    /**
     * Volatile because the scan task writes it on the executor thread while callers read it on
     * other threads.
     */
    private volatile boolean scanning;
    private ScanListener scanListener;

    private final Runnable scanTask = new Runnable() {
        @Override
        public void run() {
            if (shouldRestartScan()) {
                // A failed start leaves scanning false, so isScanning reports the real outcome.
                scanning = startScanning();
            }
        }
    };

    protected BleScannerBase(Context context, TaskExecutor executor, ScanConfig config,
                             ConfigurationView configurationView) {
        this.context = context;
        this.executor = executor;
        this.config = config;
        this.configurationView = configurationView;
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    public abstract boolean startScanning();

    public abstract boolean stopScanning();

    /** Whether a scan should be started now. */
    public abstract boolean shouldRestartScan();

    public abstract void onPause();

    public abstract void onStop();

    /** Starts scanning (on the executor). */
    public void onResume() {
        scheduleScan();
    }

    /** Stops scanning for good. */
    public void stop() {
        // The queued task is cancelled first so that it cannot start the scan again after onStop.
        executor.cancel(scanTask);
        onStop();
        scanning = false;
    }

    public void scheduleScan() {
        // Cancels any pending run of the same task before queuing it again.
        executor.cancel(scanTask);
        executor.execute(scanTask);
    }

    public void restartScanning() {
        stopScanning();
        scanning = false;
        scheduleScan();
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * Reports the same flag as isScanning.
     */
    public boolean isScanEnabled() {
        return scanning;
    }

    public boolean canScan() {
        // Needs both an enabled adapter and the Bluetooth permissions.
        return isBluetoothEnabled() && DeviceCheck.isAllowed(context);
    }

    public BluetoothAdapter getBluetoothAdapter() {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // Falls back to the default adapter when the system service is missing.
        return manager != null ? manager.getAdapter() : BluetoothAdapter.getDefaultAdapter();
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = getBluetoothAdapter();
        return adapter != null && adapter.isEnabled();
    }

    protected void deliverScanResult(ScanRecord2 record) {
        // Copied to a local so that a listener cleared by setScanListener between the check and
        // the call is never called through a null reference.
        ScanListener listener = scanListener;
        if (listener != null) {
            listener.onScanRecord(record);
        }
    }
}
