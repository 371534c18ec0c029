/*
 * Receives open, close and error notifications, each carrying the affected device.
 */
package app.ble;

public interface SessionListener {
    void onSessionOpened(com.assaabloy.mobilekeys.api.ble.Device session);

    void onSessionClosed(com.assaabloy.mobilekeys.api.ble.Device session);

    void onSessionError(com.assaabloy.mobilekeys.api.ble.Device session);
}
