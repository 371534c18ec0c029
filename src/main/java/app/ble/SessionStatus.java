package app.ble;

public interface SessionStatus {
    byte getState();

    short getStatusWord();

    boolean isReady();

    void resetState();
}
