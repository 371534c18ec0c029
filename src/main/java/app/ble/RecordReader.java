/*
 * Reads length-prefixed typed records from a byte array, one record per readObject call.
 */
package app.ble;

import java.io.ByteArrayInputStream;

public class RecordReader extends ByteArrayInputStream {
  public RecordReader(byte[] data) {
    super(data);
  }

  public TypedPayload readObject() {
    int length = 0;
    // A zero length byte or end of stream (-1) gives null. For example, 03 07 AA BB yields type 7
    // with data AA BB.
    if((length = read()) <= 0) {
      return null;
    }
    int type = read();
    byte[] data = new byte[length - 1];
    if(read(data, 0, data.length) < data.length) {
      return null;
    }
    return new TypedPayload((byte)type, data);
  }
}
