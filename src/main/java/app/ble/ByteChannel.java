/*
 * Declares byte I/O that uses short offsets: reading a short or a length, and writing bytes, each
 * able to throw ApduException.
 */
package app.ble;

public interface ByteChannel extends ChannelBase {
    short readShort(byte[] buf, short n) throws ApduException;
    short readLength(byte[] buf, short n) throws ApduException;
    void writeBytes(byte[] buf, short n, short end) throws ApduException;
    void writeAll(byte[] buf, short n, short end) throws ApduException;
}
