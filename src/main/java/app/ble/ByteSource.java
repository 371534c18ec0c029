/*
 * Declares anything that can give its contents as a byte array.
 */
package app.ble;

public interface ByteSource {
    byte[] toBytes();
}
