/*
 * Factory that picks a SessionStatus implementation from a type byte and a size, after checking
 * the size against the list that type allows. Types 1 to 3 and 13 to 15 build EcbBlock, 9 and 11
 * GcmBlock, 10 and 12 EcPrivateKeyEngine, 4 and 5 a ToggleBlock with its flag false or true, 6
 * OfbBlock, 7 CtrBlock and 8 SizedBlock. A rejected size raises ApduException with code 1, and an
 * unknown type raises code 3.
 */
package app.ble;

public class CipherSuite{
	public static final byte TYPE_1 = 0x01;
	public static final byte TYPE_2 = 0x02;
	public static final byte TYPE_3 = 0x03;
	public static final byte TYPE_4 = 0x04;
	public static final byte TYPE_5 = 0x05;
	public static final byte TYPE_6 = 0x06;
	public static final byte TYPE_7 = 0x07;
	public static final byte TYPE_8 = 0x08;
	public static final byte TYPE_9 = 0x09;
	public static final byte TYPE_11 = 0x0B;
	public static final byte TYPE_10 = 0x0A;
	public static final byte TYPE_12 = 0x0C;

	public static final byte TYPE_13 = 0x0D;
	public static final byte TYPE_14 = 0x0E;
	public static final byte TYPE_15 = 0x0F;

	/**
	 * Each constant's value equals the number in its name, written in hex; e.g. 0x02E0 is 736.
	 */
	public static final short KEY_SIZE_64 = (short) 0x0040;
	public static final short KEY_SIZE_128 = (short) 0x0080;
	public static final short KEY_SIZE_192 = (short) 0x00C0;
	public static final short KEY_SIZE_512 = (short) 0x0200;
	public static final short KEY_SIZE_736 = (short) 0x02E0;
	public static final short KEY_SIZE_768 = (short) 0x0300;
	public static final short KEY_SIZE_896 = (short) 0x0380;
	public static final short KEY_SIZE_1024 = (short) 0x0400;
	public static final short KEY_SIZE_1280 = (short) 0x0500;
	public static final short KEY_SIZE_1536 = (short) 0x0600;
	public static final short KEY_SIZE_1984 = (short) 0x07C0;
	public static final short KEY_SIZE_2048 = (short) 0x0800;

	public static final short BLOCK_SIZE_512 = (short) 0x0200;
	public static final short BLOCK_SIZE_768 = (short) 0x0300;
	public static final short BLOCK_SIZE_1024 = (short) 0x0400;

	/**
	 * Sizes 113, 131, 163 and 193 are accepted only by types 9 and 10, and 112, 160 and 192 only
	 * by types 11 and 12.
	 */
	public static final short BLOCK_SIZE_112 = (short) 0x0070;
	public static final short BLOCK_SIZE_113 = (short) 0x0071;
	public static final short BLOCK_SIZE_128 = (short) 0x0080;
	public static final short BLOCK_SIZE_131 = (short) 0x0083;
	public static final short BLOCK_SIZE_160 = (short) 0x00A0;
	public static final short BLOCK_SIZE_163 = (short) 0x00A3;
	public static final short BLOCK_SIZE_192 = (short) 0x00C0;
	public static final short BLOCK_SIZE_193 = (short) 0x00C1;
	public static final short BLOCK_SIZE_128_ALT = (short) 0x0080;
	public static final short BLOCK_SIZE_192_ALT = (short) 0x00C0;
	public static final short BLOCK_SIZE_256 = (short) 0x0100;

	public static SessionStatus createCipher(byte type, short size, boolean encrypt)
	    throws ApduException{
		SessionStatus cipher = null;
		switch(type){
			case TYPE_1:
			case TYPE_2:
			case TYPE_3:
				// Only key sizes 64, 128 and 192 pass; e.g. type 2 with size 0x0080 builds
				// EcbBlock(2, 128), while 0x0100 raises code 1.
				if(size != KEY_SIZE_64 && size != KEY_SIZE_128 && size != KEY_SIZE_192){
					ApduException.throwWithCode((short) 1);
				}
				cipher = new EcbBlock(type, size);
				break;
			case TYPE_4:
				// Types 4 to 8 pass the size through unchecked; types 4 and 5 differ only in the
				// boolean handed to ToggleBlock.
				cipher = new ToggleBlock(false, size);
				break;
			case TYPE_5:
				cipher = new ToggleBlock(true, size);
				break;
			case TYPE_6:
				cipher = new OfbBlock(size);
				break;
			case TYPE_7:
				cipher = new CtrBlock(size);
				break;
			case TYPE_8:
				cipher = new SizedBlock(size);
				break;
			case TYPE_9:
				if(size != BLOCK_SIZE_113 && size != BLOCK_SIZE_131
				   && size != BLOCK_SIZE_163 && size != BLOCK_SIZE_193){
					ApduException.throwWithCode((short) 1);
				}
				cipher = new GcmBlock(type, size);
				break;
			case TYPE_10:
				if(size != BLOCK_SIZE_113 && size != BLOCK_SIZE_131
				   && size != BLOCK_SIZE_163 && size != BLOCK_SIZE_193){
					ApduException.throwWithCode((short) 1);
				}
				cipher = new EcPrivateKeyEngine(type, size);
				break;
			case TYPE_11:
				if(size != BLOCK_SIZE_112 && size != BLOCK_SIZE_128 && size != BLOCK_SIZE_160
				   && size != BLOCK_SIZE_192 && size != BLOCK_SIZE_256){
					ApduException.throwWithCode((short) 1);
				}
				cipher = new GcmBlock(type, size);
				break;
			case TYPE_12:
				if(size != BLOCK_SIZE_112 && size != BLOCK_SIZE_128 && size != BLOCK_SIZE_160
				   && size != BLOCK_SIZE_192 && size != BLOCK_SIZE_256){
					ApduException.throwWithCode((short) 1);
				}
				cipher = new EcPrivateKeyEngine(type, size);
				break;
			case TYPE_13:
			case TYPE_14:
			case TYPE_15:
				// Both 128 constants equal 0x0080, so the sizes accepted here are 128 and 256.
				if(size != BLOCK_SIZE_128 && size != BLOCK_SIZE_128_ALT && size != BLOCK_SIZE_256){
					ApduException.throwWithCode((short) 1);
				}
				cipher = new EcbBlock(type, size);
				break;
			default:
				ApduException.throwWithCode((short) 3);
				break;
		}
		// The result is null here only when the type is unknown and throwWithCode returned without
		// throwing.
		return cipher;
	}
}
