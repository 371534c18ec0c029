/*
 * Channel contract joining the cipher and secure-command interfaces, with one read into an array
 * and one slice write.
 */
package app.ble;

public interface ByteArrayChannel extends BufferCipher, SecureCommandBase {
  short readValue(byte[] targetBlock, short blockPosition) throws ApduException;
  void writeBlock(byte[] blockContent, short contentOffset, short contentWidth) throws ApduException;
}
