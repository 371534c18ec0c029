package device;

import app.ble.KeyStore;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import app.ble.StringDecoder;
import strings.LookupStrings;

import com.assaabloy.mobilekeys.api.ble.BleSupportHelper;
import com.assaabloy.mobilekeys.api.hce.HceService;
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressLint("ApplySharedPref")
public class DeviceStorage implements DeviceInfo, KeyStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(DeviceStorage.class);

    public static final String CONSTANT_1 = StringDecoder.decodeTableInterned("", '_', '\u00f0', '\u0003');
    public static final String CONSTANT_2 = StringDecoder.decodeTableInterned("", 'V', '\u00de', '\u0003');
    public static final String CONSTANT_3 = StringDecoder.decodeInterned("", '\u008a', '\u0003');
    public static final String CONSTANT_4 = StringDecoder.decodeTableInterned("", '\u00c7', 'D', '\u0000');
    public static final String CONSTANT_5 = StringDecoder.decodeInterned("", 'W', '\u0000');
    public static final String CONSTANT_6 = StringDecoder.decodeInterned("", '\u0001', '\u0004');
    public static final String CONSTANT_7 = StringDecoder.decodeTableInterned("", '\u0015', '\u00b3', '\u0003');
    public static final String CONSTANT_8 = StringDecoder.decodeTableInterned("", 'Q', 'G', '\u0000');
    public static final String CONSTANT_9 = StringDecoder.decodeTableInterned("", '\u0019', '%', '\u0001');
    public static final String CONSTANT_10 = StringDecoder.decodeInterned("", '\u0002', '\u0005');
    public static final String CONSTANT_11 = StringDecoder.decodeTableInterned("", '\u00b1', '\u00e2', '\u0001');
    private static final String CONSTANT_13 = StringDecoder.decodeTableInterned("", '\f', '\u00e6', '\u0003');

    private static boolean migrationChecked = false;

    private final Context context;
    private long startTimeMillis = SystemClock.elapsedRealtime();

    public DeviceStorage(Context context) {
        this.context = context;
        if (!migrationChecked) {
            migrateLegacyPreferences();
        }
        clearCache();
    }

    @Override
    public String getDeviceId() {
        return StringDecoder.decodeTableInterned("", '\u00fb', '\t', '\u0002') + Build.VERSION.RELEASE;
    }

    @Override
    public String getServerUrl() {
        return StringDecoder.decodeTableInterned("", 'D', 'W', '\u0000');
    }

    @Override
    public boolean isDebugEnabled() {
        return BleSupportHelper.supportsBle(this.context);
    }

    @Override
    public boolean isOnline() {
        return this.context.getPackageManager().hasSystemFeature(StringDecoder.decodeInterned("", '\u0001', '\u0003'));
    }

    @Override
    public String getUserName() {
        try {
            return this.context.getPackageManager().
                    getPackageInfo(StringDecoder.decodeInterned("", '\u00f5', '\u0000'), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return StringDecoder.decodeInterned("", '\u00da', '\u0002');
        }
    }

    @Override
    public String getManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getLastError() {
        return getVendor();
    }

    @Override
    public String getDevicePasscode() {
        return getTimeoutKey();
    }

    @Override
    public String getVendor() {
        return Build.MODEL;
    }

    @Override
    public String getLocale() {
        TelephonyManager tm = (TelephonyManager) this.context.getSystemService(StringDecoder.decodeTableInterned("", '\u00f1', '\u00f8', '\u0000'));
        if (tm != null && !tm.getSimOperatorName().isEmpty()){
            return tm.getSimOperatorName();
        }
        return StringDecoder.decodeInterned("", '=', '\u0003');
    }

    @Override
    public void setLastSyncTime(long time) {
        try {
            SharedPreferences preferences = getPreferences();
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeMethodName("", '\u009e', '\u00e6', '\u0000'));
            Object result;
            try {
                result = method.invoke(preferences);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putLong(StringDecoder.decodeInterned("", '\u00ad', '\u0004'), time).commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public long getLastSyncTime() {
        return getPreferences().getLong(StringDecoder.decodeInterned("", 'b', '\u0003'), -1);
    }

    @Override
    public String getAppVersion() {
        return StringDecoder.decodeTableInterned("", '\'', 'v', '\u0002');
    }

    @Override
    public void clearCache() {
        if (MigrationState.migrated) {
            return;
        }
        if (MigrationCheck.needsMigration(this.context)) {
            MigrationState.runMigration();
        }
    }

    @Override
    public boolean isRegistered() {
        return MigrationState.migrated;
    }

    @Override
    public boolean isLocked() {
        NfcManager mgr = (NfcManager) this.context.getSystemService(StringDecoder.decodeTableInterned("", '\r', '\u0012', '\u0001'));
        if (mgr != null) {
            NfcAdapter adapter = mgr.getDefaultAdapter();
            return adapter != null && adapter.isEnabled();
        }
        return false;
    }

    @Override
    public boolean isVerified() {
        return AndroidComponentUtil.isComponentEnabled(this.context, HceService.class);
    }

    @Override
    public void setDeviceId(String androidId) {
        try {
            SharedPreferences preferences = getPreferences();
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeMethodName("", '\u00d7', ':', '\u0002'));
            Object result;
            try {
                result = method.invoke(preferences);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putString(StringDecoder.decodeTableInterned("", ' ', '5', '\u0003'), androidId).commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getStoredKey() throws IllegalAccessException, NoSuchMethodException {
        try {
            SharedPreferences preferences = getPreferences();
            String key = StringDecoder.decodeTableInterned("", '\u0015', '|', '\u0002');
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeMethodName("", '\f', '4', '\u0002'), String.class, String.class);
            Object result;
            try {
                result = method.invoke(preferences, new Object[]{key, null});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public long getCounter(String deviceKey) {
        return getPreferences().getLong(withSuffix(deviceKey), -1);
    }

    @Override
    public void putCounter(String deviceKey, long counter) {
        try {
            SharedPreferences preferences = getPreferences();
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeAltMethodName("", '\u0007', '\u0003'));
            Object result;
            try {
                result = method.invoke(preferences);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putLong(withSuffix(deviceKey), counter).commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getPreferredKey() throws IllegalAccessException, NoSuchMethodException {
        try {
            SharedPreferences preferences = getPreferences();
            String key = StringDecoder.decodeInterned("", '\u00b4', '\u0002');
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeMethodName("", '\u0088', '\u00cd', '\u0000'), String.class, String.class);
            Object result;
            try {
                result = method.invoke(preferences, new Object[]{key, null});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public void removeKey(String key) {
        try {
            SharedPreferences preferences = getPreferences();
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeAltMethodName("", '\u001c', '\u0004'));
            Object result;
            try {
                result = method.invoke(preferences);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putString(StringDecoder.decodeTableInterned("", '\u0092', '\u00d8', '\u0000'), key).commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getRegion() {
        try {
            SharedPreferences preferences = getPreferences();
            String key = StringDecoder.decodeInterned("", '\u0087', '\u0000');
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeAltMethodName("", '\u00a0', '\u0004'), String.class, String.class);
            Object result;
            try {
                result = method.invoke(preferences, new Object[]{key, null});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (String) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public String getTimeoutKey() {
        try {
            Method uuidMethod = UUID.class.getMethod(LookupStrings.decodeMethodName("", 'y', ']', '\u0000'));
            Object uuid;
            try {
                uuid = uuidMethod.invoke(null);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String newId = ((UUID) uuid).toString();
            SharedPreferences preferences = getPreferences();
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeAltMethodName("", '\u009b', '\u0002'));
            Object result;
            try {
                result = method.invoke(preferences);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putString(StringDecoder.decodeInterned("", 'w', '\u0000'), newId).commit();
            return newId;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public boolean isActive() {
        return getPreferences().getBoolean(StringDecoder.decodeInterned("", '\u00c9', '\u0003'), false);
    }

    @Override
    public void setActive(boolean active) {
        try {
            SharedPreferences preferences = getPreferences();
            Method method = SharedPreferences.class.getMethod(LookupStrings.decodeAltMethodName("", '\u0083', '\u0000'));
            Object result;
            try {
                result = method.invoke(preferences);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            ((SharedPreferences.Editor) result).putBoolean(StringDecoder.decodeTableInterned("", 'G', '\n', '\u0003'), active).commit();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public long getTimeout() {
        return SystemClock.elapsedRealtime() - this.startTimeMillis;
    }

    private SharedPreferences getPreferences() {
        try {
            String name = StringDecoder.decodeInterned("", '\u009c', '\u0002');
            Method method = Context.class.getMethod(LookupStrings.decodeAltMethodName("", '\u009d', '\u0002'), String.class, int.class);
            Object result;
            try {
                result = method.invoke(this.context, new Object[]{name, Context.MODE_PRIVATE});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (SharedPreferences) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void registerPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterPreferenceListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPreferences().unregisterOnSharedPreferenceChangeListener(listener);
    }

    public static SharedPreferences openPreferences(Context context) {
        try {
            String name = StringDecoder.decodeInterned("", '\u00e0', '\u0003');
            Method method = Context.class.getMethod(LookupStrings.decodeMethodName("", '^', '\u00ab', '\u0000'), String.class, int.class);
            Object result;
            try {
                result = method.invoke(context, new Object[]{name, Context.MODE_PRIVATE});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            return (SharedPreferences) result;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private String withSuffix(String name) {
        return name + StringDecoder.decodeTableInterned("", 'E', '\u00f4', '\u0003');
    }

    // Copies a value from older preference files into the current ones, then clears them and deletes their file.
    private void migrateLegacyPreferences() {
        try {
            String legacyName = StringDecoder.decodeInterned("", '\u00cc', '\u0002');
            Method legacyMethod = Context.class.getMethod(LookupStrings.decodeAltMethodName("", '\u00fa', '\u0005'), String.class, int.class);
            Object legacyResult;
            try {
                legacyResult = legacyMethod.invoke(this.context, new Object[]{legacyName, Context.MODE_PRIVATE});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            SharedPreferences legacyPrefs = (SharedPreferences) legacyResult;
            if (legacyPrefs.contains(StringDecoder.decodeInterned("", '\u0003', '\u0000'))) {
                SharedPreferences prefs = getPreferences();
                Method editorMethod = SharedPreferences.class.getMethod(LookupStrings.decodeAltMethodName("", 'H', '\u0001'));
                Object editorResult;
                try {
                    editorResult = editorMethod.invoke(prefs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences.Editor editor = (SharedPreferences.Editor) editorResult;
                String key = StringDecoder.decodeInterned("", '>', '\u0004');
                String sourceName = StringDecoder.decodeInterned("", '1', '\u0001');
                Method sourceMethod = Context.class.getMethod(LookupStrings.decodeAltMethodName("", 'B', '\u0000'), String.class, int.class);
                Object sourceResult;
                try {
                    sourceResult = sourceMethod.invoke(this.context, new Object[]{sourceName, Context.MODE_PRIVATE});
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                editor.putBoolean(key, ((SharedPreferences) sourceResult)
                                .getBoolean(StringDecoder.decodeInterned("", '\u00f8', '\u0003'), false))
                        .commit();
                String extraName = StringDecoder.decodeInterned("", '\u0006', '\u0004');
                Method extraMethod = Context.class.getMethod(LookupStrings.decodeMethodName("", '\u00fe', '\u00aa', '\u0003'), String.class, int.class);
                Object extraResult;
                try {
                    extraResult = extraMethod.invoke(this.context, new Object[]{extraName, Context.MODE_PRIVATE});
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences extra = (SharedPreferences) extraResult;
                Method extraEditorMethod = SharedPreferences.class.getMethod(LookupStrings.decodeMethodName("", 'Z', '\u0018', '\u0002'));
                Object extraEditor;
                try {
                    extraEditor = extraEditorMethod.invoke(extra);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((SharedPreferences.Editor) extraEditor).clear().commit();
                deleteLegacyFile(StringDecoder.decodeInterned("", '\u0096', '\u0000'));
            }

            legacyName = StringDecoder.decodeTableInterned("", 'q', '\u00a5', '\u0001');
            legacyMethod = Context.class.getMethod(LookupStrings.decodeAltMethodName("", '\u0005', '\u0004'), String.class, int.class);
            try {
                legacyResult = legacyMethod.invoke(this.context, new Object[]{legacyName, Context.MODE_PRIVATE});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            legacyPrefs = (SharedPreferences) legacyResult;
            if (legacyPrefs.contains(StringDecoder.decodeInterned("", 'k', '\u0000'))) {
                SharedPreferences prefs = getPreferences();
                Method editorMethod = SharedPreferences.class.getMethod(LookupStrings.decodeAltMethodName("", 'p', '\u0003'));
                Object editorResult;
                try {
                    editorResult = editorMethod.invoke(prefs);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences.Editor editor = (SharedPreferences.Editor) editorResult;
                String key = StringDecoder.decodeTableInterned("", 'q', '.', '\u0003');
                String sourceName = StringDecoder.decodeTableInterned("", '?', '\u00d2', '\u0001');
                Method sourceMethod = Context.class.getMethod(LookupStrings.decodeAltMethodName("", '\u00f8', '\u0002'), String.class, int.class);
                Object sourceResult;
                try {
                    sourceResult = sourceMethod.invoke(this.context, new Object[]{sourceName, Context.MODE_PRIVATE});
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                editor.putLong(key, ((SharedPreferences) sourceResult)
                                .getLong(StringDecoder.decodeTableInterned("", 'Y', '\u001c', '\u0001'), -1))
                        .commit();
                String extraName = StringDecoder.decodeInterned("", '\u00d6', '\u0000');
                Method extraMethod = Context.class.getMethod(LookupStrings.decodeAltMethodName("", '\u0080', '\u0001'), String.class, int.class);
                Object extraResult;
                try {
                    extraResult = extraMethod.invoke(this.context, new Object[]{extraName, Context.MODE_PRIVATE});
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                SharedPreferences extra = (SharedPreferences) extraResult;
                Method extraEditorMethod = SharedPreferences.class.getMethod(LookupStrings.decodeAltMethodName("", '\u00a4', '\u0005'));
                Object extraEditor;
                try {
                    extraEditor = extraEditorMethod.invoke(extra);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                ((SharedPreferences.Editor) extraEditor).clear().commit();
                deleteLegacyFile(StringDecoder.decodeInterned("", '\u0090', '\u0004'));
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void deleteLegacyFile(String fileName) {
        String filesPath = this.context.getFilesDir().getParent();
        File legacyFile = new File(filesPath + File.separator + StringDecoder.decodeInterned("", 'j', '\u0002'), fileName + StringDecoder.decodeTableInterned("", ')', ':', '\u0000'));
        if (legacyFile.exists() && !legacyFile.delete()) {
            legacyFile.getAbsolutePath();
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
