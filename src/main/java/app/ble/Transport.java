/*
 * Declares a byte transport that works with short positions and lengths. It covers chunked, ranged
 * and appended writes, stores, flushes, skipping, and reads of bytes, blocks, headers and records,
 * which return a short. Every method except setLimit may throw ApduException.
 */
package app.ble;

public interface Transport {
    void writeChunk(byte[] buf, short n, short end) throws ApduException;

    void skipBytes(short count) throws ApduException;

    void writeRange(short pos, short count, short value) throws ApduException;

    void flushBuffer(byte[] buf, short pos, short len) throws ApduException;

    void appendBytes(byte[] buf, short pos, short len) throws ApduException;

    void readChunk(byte[] buf, short pos, short len) throws ApduException;

    void storeBytes(byte[] buf, short pos, short len) throws ApduException;

    /**
     * The only method here that declares no ApduException.
     */
    void setLimit(short limit);

    short readFromOffset(byte[] buf, short offset) throws ApduException;

    short peekByte(byte[] buf, short offset) throws ApduException;

    short readBlock(byte[] buf, short offset) throws ApduException;

    short readHeader(byte[] buf, short offset) throws ApduException;

    short readRecord(byte[] buf, short offset) throws ApduException;

    short available() throws ApduException;
}
