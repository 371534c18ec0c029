/*
 * Robolectric tests that check Android-facing behaviour against shadowed system state. They cover
 * where constructing DeviceStorage fails, how a component's enabled state is resolved, what BLE
 * support and BLE permission each require, and what makes MigrationCheck.needsMigration report
 * true. Every test reads and changes state through the one Application held in the app field.
 */
package device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class DeviceStorageTest {

    /**
     * JUnit builds a new instance for each test, and Robolectric sets up a fresh application for
     * each test, so package, feature and permission changes made in one test do not carry into the
     * next.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // Storing a device's details starts with opening its preferences through a reflective Context
    // method whose name is a hidden-string token (DeviceStorage.java:375): the job stops there.
    @Test
    public void storageStopsAtTheHiddenPreferencesMethodName() {
        try {
            new DeviceStorage(app);
            fail("a token is no Context method");
        } catch (Exception e) {
            // Comparing classes exactly means a subclass or a wrapping exception fails the test.
            assertEquals(NoSuchMethodException.class, e.getClass());
            // Passing the message as the assertion text shows it when the check fails.
            assertTrue(e.getMessage(), e.getMessage().contains("~fa~5"));
        }
        try {
            // Calling the static opener directly shows that the failure comes from opening the
            // preferences and not from a later step of the constructor.
            DeviceStorage.openPreferences(app);
            fail("a token is no Context method");
        } catch (Exception e) {
            assertEquals(NoSuchMethodException.class, e.getClass());
        }
        // A constructor that failed must leave the migration flag unset.
        assertFalse(MigrationState.migrated);
    }

    // isVerified: a runtime setting wins, else the manifest's service entry; no entry means not enabled.
    @Test
    public void componentStateFollowsRuntimeSettingThenManifest() {
        // With no service entry registered in the shadow package manager, the check answers false.
        assertFalse(AndroidComponentUtil.isComponentEnabled(app, HceService.class));
        ServiceInfo service = new ServiceInfo();
        service.packageName = app.getPackageName();
        service.name = HceService.class.getName();
        // Registering the entry with no runtime setting lets its default state count as enabled.
        shadowOf(app.getPackageManager()).addOrUpdateService(service);
        assertTrue(AndroidComponentUtil.isComponentEnabled(app, HceService.class));
        // A runtime setting overrides the registered entry in both directions.
        AndroidComponentUtil.toggleComponent(app, HceService.class, false);
        assertFalse(AndroidComponentUtil.isComponentEnabled(app, HceService.class));
        AndroidComponentUtil.toggleComponent(app, HceService.class, true);
        assertTrue(AndroidComponentUtil.isComponentEnabled(app, HceService.class));
    }

    @Test
    public void bleNeedsTheFeatureAndBothScanPermissions() {
        // The Bluetooth LE feature flag alone decides supportsBle, whatever permissions are
        // granted.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        assertFalse(BleSupportHelper.supportsBle(app));
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        assertTrue(BleSupportHelper.supportsBle(app));

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        // Scan and fine location without BLUETOOTH_CONNECT are not enough.
        assertFalse(BleSupportHelper.hasBlePermission(app));
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        assertTrue(BleSupportHelper.hasBlePermission(app));
    }

    // isRegistered reports root detection (PropertyMapBuilder sends it as ROOT_DETECTED).
    @Test
    public void rootIsSeenFromBuildTagsOrARootManagerApp() {
        // A default build with no extra packages gives false.
        assertFalse(MigrationCheck.needsMigration(app));
        PackageInfo magisk = new PackageInfo();
        magisk.packageName = "com.topjohnwu.magisk";
        // Installing only this package, with default build tags, is enough to flip the result.
        shadowOf(app.getPackageManager()).installPackage(magisk);
        assertTrue(MigrationCheck.needsMigration(app));
        shadowOf(app.getPackageManager()).removePackage("com.topjohnwu.magisk");
        // After the package is removed, build tags that include test-keys give true on their own.
        ShadowBuild.setTags("release-keys,test-keys");
        assertTrue(MigrationCheck.needsMigration(app));
    }
}
