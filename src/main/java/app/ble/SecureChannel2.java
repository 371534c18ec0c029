/*
 * Declares a secure channel that wraps commands, optionally with data, a static counter and an
 * offset, unwraps responses, builds requests and responses from crypto input, and can be reset,
 * closed or given a status.
 */
package app.ble;

public interface SecureChannel2 {

    ByteSource2 wrapCommand(ByteSource2 command, CryptoParams cryptoParams) throws ApduException;

    ByteSource2 wrapCommandWithData(ByteSource2 command, CryptoParams cryptoParams, byte[] data, short staticCounter, byte offset) throws ApduException;

    ByteSource unwrapResponse(ByteSource2 response) throws ApduException;

    ByteSource createRequest(CryptoInput input);

    ByteSource createResponse(CryptoInput input) throws ApduException;

    void reset();

    void close();

    ByteSource2 buildMessage(byte[] data, short counter, byte offset);
    ApduResponseMessage parseResponse(ByteSource2 Response);
    void setStatus(byte status);
}
