package app.ble;

public interface SecureCommandIo extends SecureCommandBase {
    short readLength(byte[] buffer, short offset) throws ApduException;

    short readStatus(byte[] buffer, short offset) throws ApduException;

    void writeData(byte[] buffer, short offset, short length) throws ApduException;

    void writeResponse(byte[] buffer, short offset, short length) throws ApduException;
}
