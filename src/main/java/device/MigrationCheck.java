/*
 * needsMigration answers true on the first sign it finds, checking in this order: the build tags,
 * an su file in any listed directory, then an installed package from the list. It returns false
 * only when none matches, and nothing is cached, so each call repeats every lookup.
 */
package device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Root detection: a test-keys build, an su binary in a usual place, or an installed root manager app.
 */
final class MigrationCheck {

    private static final String[] SU_DIRS = {
            "/system/bin", "/system/xbin", "/sbin", "/system/sd/xbin", "/data/local/bin", "/data/local/xbin", "/su/bin"};
    private static final String[] ROOT_APPS = {
            "com.topjohnwu.magisk", "eu.chainfire.supersu", "com.koushikdutta.superuser", "com.noshufou.android.su"};

    private MigrationCheck() {
    }

    static boolean needsMigration(Context context) {
        // Build.TAGS may be null, hence the check before contains.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String dir : SU_DIRS) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        PackageManager packageManager = context.getPackageManager();
        for (String app : ROOT_APPS) {
            try {
                // A missing package throws NameNotFoundException, so reaching the return means the
                // package is installed.
                packageManager.getPackageInfo(app, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        return false;
    }
}
