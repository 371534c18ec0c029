/*
 * Interface over the device's identity, server, account and lock state, plus values the library
 * stores and reads back: the last sync time, a counter per device key, the device id and the
 * active flag.
 */
package device;

/**
 * The device's details and the values the library keeps for it across restarts.
 */
public interface DeviceInfo {

    String getDeviceId();

    String getServerUrl();

    boolean isDebugEnabled();

    boolean isOnline();

    String getUserName();

    String getManufacturer();

    String getVendor();

    String getLocale();

    void setLastSyncTime(long time);

    long getLastSyncTime();

    String getAppVersion();

    void clearCache();

    boolean isRegistered();

    boolean isLocked();

    boolean isVerified();

    void setDeviceId(String androidId);

    /**
     * Both key getters declare checked reflection exceptions, so each caller must catch or declare
     * IllegalAccessException and NoSuchMethodException.
     */
    String getStoredKey() throws IllegalAccessException, NoSuchMethodException;

    long getCounter(String deviceKey);

    void putCounter(String deviceKey, long counter);

    String getPreferredKey() throws IllegalAccessException, NoSuchMethodException;

    void removeKey(String key);

    String getRegion();

    String getTimeoutKey();

    boolean isActive();

    void setActive(boolean active);

    long getTimeout();
}
