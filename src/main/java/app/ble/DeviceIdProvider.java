/*
 * Reads the Secure setting ANDROID_ID through the context's content resolver; static only, with no
 * instances.
 */
package app.ble;

import android.content.Context;
import android.provider.Settings;

/** The device's id: Android's ANDROID_ID setting. */
public final class DeviceIdProvider {

    private DeviceIdProvider() {
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
