/*
 * Contract for writing a block at an offset and reading one byte at an index.
 */
package app.ble;

public interface BlockWriter extends ChannelView{
	void writeBlock(byte[] data,short offset) throws ApduException,NullPointerException,ArrayIndexOutOfBoundsException;

	byte readByte(byte[] data, short index) throws ApduException;
}
