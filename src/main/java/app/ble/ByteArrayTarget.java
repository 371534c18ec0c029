/*
 * Target contract that extends the secure-command base with five numbered read methods and five
 * numbered write methods over byte arrays. Each read takes a buffer and a start offset and returns
 * a short, and each write takes a buffer, an offset and a length. How a numbered read relates to
 * the write with the same number is left to implementers.
 */
package app.ble;

public interface ByteArrayTarget extends SecureCommandBase {
  short readValue1(byte[] outputBuffer, short outputOffset) throws ApduException;
  short readValue2(byte[] outputBuffer, short outputOffset) throws ApduException;
  short readValue3(byte[] outputBuffer, short outputOffset) throws ApduException;
  short readValue4(byte[] outputBuffer, short outputOffset) throws ApduException;
  short readValue5(byte[] outputBuffer, short outputOffset) throws ApduException;
  void writeBlock1(byte[] inputBuffer, short inputOffset, short length) throws ApduException;
  void writeBlock2(byte[] inputBuffer, short inputOffset, short length) throws ApduException;
  void writeBlock3(byte[] inputBuffer, short inputOffset, short length) throws ApduException;
  void writeBlock4(byte[] inputBuffer, short inputOffset, short length) throws ApduException;
  void writeBlock5(byte[] inputBuffer, short inputOffset, short length) throws ApduException;
}
