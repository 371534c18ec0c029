/*
 * Abstract base whose static create maps MODE_1 to BasicTransform and MODE_2 to RandomGenerator,
 * raising ApduException code 3 for any other byte; subclasses supply process and finish.
 */
package app.ble;

public abstract class Transform{
	public static final byte MODE_1 = 0x01;
	public static final byte MODE_2 = 0x02;

	public static final Transform create(byte type) throws ApduException{
		Transform rng = null;
		switch(type){
			case MODE_1:
				rng = new BasicTransform();
				break;
			case MODE_2:
				rng = new RandomGenerator();
				break;
			default:
				ApduException.throwWithCode((short) 3);
				break;
		}
		return rng;
	}

	public abstract void process(byte[] data,short length,short algorithm) throws ApduException;

	public abstract void finish(byte[] data,short offset,short length);
}
