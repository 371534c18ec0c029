package app.ble;

public interface SecureSession extends BufferCipher, StreamCipher {
    short readBlock(byte[] buffer, short offset) throws ApduException;

    void writeBlock(byte[] buffer, short offset, short length) throws ApduException;
}
