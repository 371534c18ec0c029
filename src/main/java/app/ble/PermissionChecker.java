package app.ble;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

public class PermissionChecker {
    @TargetApi(23)
    public static final boolean isGranted(Context context, String permission) {
        if (Build.VERSION.SDK_INT >= 23) {
            return context.checkSelfPermission(permission) == 0;
        }
        return context.checkCallingOrSelfPermission(permission) == 0;
    }
}
