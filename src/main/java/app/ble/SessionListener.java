package app.ble;

public interface SessionListener {
    void onSessionOpened(Device2 session);

    void onSessionClosed(Device2 session);

    void onSessionError(Device2 session);
}
