package app.ble;

import android.content.Context;
import android.os.PowerManager;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;

/**
 * Checks on the device that reader connections depend on.
 */
public final class DeviceCheck {

    private DeviceCheck() {
    }

    /**
     * Whether the device is in use (its screen is on), as a reader connection needs unless allowed with the screen off.
     */
    public static boolean isSupported(Context context) {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return powerManager != null && powerManager.isInteractive();
    }

    /**
     * Whether the app holds the permissions that Bluetooth scanning needs.
     */
    public static boolean isAllowed(Context context) {
        return BleSupportHelper.hasBlePermission(context);
    }
}
