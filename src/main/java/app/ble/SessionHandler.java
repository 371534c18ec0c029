/*
 * Callback contract that creates a session for a paired device and receives state, open and close
 * notifications.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ble.SessionState;

public interface SessionHandler {
    ConnectionResult createSession(PairedDevice device);

    void onStateChanged(SessionState state);

    void onDeviceState(PairedDevice device, SessionState state);

    void onClose2();

    void onOpen();
}
