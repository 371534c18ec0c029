/*
 * Abstract codec over byte arrays, identified by a type byte, with a static factory that picks the
 * concrete subclass. Subclasses supply transcode, writeTo and flush, which work on caller-provided
 * buffers and offsets.
 */
package app.ble;

public abstract class Codec {

  public static final byte TYPE_ONE = 1;
  public static final byte TYPE_TWO = 2;

  public abstract byte getType();

  public abstract short transcode(
      byte[] outputBuffer,
      short startOutputOffset,
      short contentToDecode,
      byte[] tempInputBuffer,
      short startInputWriteOffset);

  public abstract void writeTo(
      byte[] b, 
      short startOutputOffset, 
      short contentToDecode) 
      throws ApduException;
  
  public abstract void flush(
      byte[] b, 
      short offsetStart, 
      short flushLength);

  /**
   * A true flag is rejected with status 3 before the type is looked at. Type 1 gives
   * Crc16Checksum, type 2 gives AdvancedCodec, and any other type also raises status 3.
   */
  public static final Codec create(byte type, boolean iXorFlag) throws ApduException {
    if (iXorFlag) ApduException.throwSw((short) 3);
    Codec codec = null;
    switch (type) {
      case TYPE_ONE:
        codec = new Crc16Checksum();
        break;
      case TYPE_TWO:
        codec = new AdvancedCodec();
        break;
      default:
        ApduException.throwSw((short) 3);
        break;
    }
    return codec;
  }

}
