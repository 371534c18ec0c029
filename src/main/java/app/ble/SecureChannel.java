/*
 * Declares writing a buffer and reading one byte at a short offset.
 */
package app.ble;

public interface SecureChannel extends SecureBase {
    void writeAt(byte[] ptr, short len) throws ApduException, NullPointerException, ArrayIndexOutOfBoundsException;
    byte readAt(byte[] ptr, short n) throws ApduException;
}
