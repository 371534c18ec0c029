/*
 * Static checks used before Bluetooth Low Energy scanning: whether the hardware has the feature,
 * whether the adapter is on, and whether the app holds the permissions that the running Android
 * version asks for. The helpers are independent of each other, and a caller needs all three to be
 * true.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;

/**
 * Tells whether the device and the app can use Bluetooth Low Energy.
 */
public final class BleSupportHelper {

    private BleSupportHelper() {
    }

    public static boolean supportsBle(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public static boolean isBleEnabled(Context context) {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // A missing Bluetooth service or adapter counts as disabled rather than throwing.
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        return adapter != null && adapter.isEnabled();
    }

    /**
     * Scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT from Android 12 on, the fine location before.
     */
    public static boolean hasBlePermission(Context context) {
        // The choice is made on the running SDK level, so an app on Android 12 or later with only
        // location granted gets false.
        String[] permissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
                : new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
        for (String permission : permissions) {
            // Checked for this process's own pid and uid; the first permission that is not granted
            // ends the loop with false, and true needs every listed one.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
