/*
 * Stream contract joining the transport and cipher roles, with a chunk read and a slice write.
 */
package app.ble;

public interface SourceStream extends Transport, StreamCipher {
  short readChunk(byte[] outChunk, short segmentStart) throws ApduException;
  void writeChunk2(byte[] associatedApdu, short apduOffset, short apduLen) throws ApduException;
}
