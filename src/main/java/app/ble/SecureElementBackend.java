package app.ble;

public interface SecureElementBackend {
    MessageParts getSessionKey();

    /**
     * @return true if the vault has been changed.
     */
    boolean commitVault(byte[][] vault);

    void resetSession();
}
