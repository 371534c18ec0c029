/*
 * Contract for applying data over a byte range and reporting a length from an offset.
 */
package app.ble;

public interface BlockApplier extends Transport,SecureCommandBase{
	void apply(byte[] data, short offset, short length) throws ApduException;

	short applyLength(byte[] data, short offset) throws ApduException;
}
