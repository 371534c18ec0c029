/*
 * Declares the settings an endpoint reads and writes: server and device identity, user and locale
 * details, registration, lock and active flags, named counters and keys, sync time and timeout.
 * EndpointInfoLoader takes the device ID from it and passes the settings into each EndpointInfo it
 * builds.
 */
package app.ble;

public interface EndpointSettings {

    String getServerUrl();

    String getDeviceId();

    boolean isOnline();

    boolean isDebugEnabled();

    String getUserName();

    String getDevicePasscode();

    String getLastError();

    String getLocale();

    void setLastSyncTime(long timestamp);

    long getLastSyncTime();

    String getAppVersion();

    void clearCache();

    boolean isRegistered();

    boolean isLocked();

    boolean isVerified();

    void setDeviceId(String deviceId);

    String getStoredKey() throws IllegalAccessException, NoSuchMethodException;

    long getCounter(String counterName);

    void putCounter(String counterName, long value);

    String getPreferredKey() throws IllegalAccessException, NoSuchMethodException;

    void removeKey(String keyName);

    String getRegion();

    String getVendor();

    boolean isActive();

    void setActive(boolean active);

    long getTimeout();
}
