/*
 * Contract for encrypt, decrypt and update over an offset-and-length byte range, plus three length
 * queries that take only a start offset.
 */
package app.ble;

public interface BufferCipher{
	void encrypt(byte[] data,short offset,short length) throws ApduException;

	void decrypt(byte[] data,short offset,short length) throws ApduException;

	void update(byte[] data,short offset,short length) throws ApduException;

	short encryptLength(byte[] data,short offset) throws ApduException;

	short decryptLength(byte[] data,short offset) throws ApduException;

	short finalLength(byte[] data,short offset) throws ApduException;
}
