package com.assaabloy.mobilekeys.api.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reads and sets whether one of the app's service components is enabled.
 */
public final class AndroidComponentUtil {

    private AndroidComponentUtil() {
    }

    /**
     * A state set at runtime wins; otherwise the manifest's, and a service the manifest lacks is not enabled.
     */
    public static boolean isComponentEnabled(Context context, Class<?> component) {
        PackageManager packageManager = context.getPackageManager();
        ComponentName name = new ComponentName(context, component);
        int state = packageManager.getComponentEnabledSetting(name);
        if (state != PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            return state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED;
        }
        try {
            return packageManager.getServiceInfo(name, PackageManager.GET_DISABLED_COMPONENTS).isEnabled();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void toggleComponent(Context context, Class<?> component, boolean enabled) {
        context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, component),
                enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                        : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }
}
