/*
 * Converts between code points 1 to 127 and indexes 0 to 126: encode folds any int into that code
 * point range, decode subtracts one, isValid checks the range, and length reports 127 slots. The
 * public static state fields are shared by every instance and are only rewritten by the
 * consistency checks inside each method; no returned value reads them.
 */
package app.ble;

// Maps code points in [1, 128) to and from a zero-based index
public final class AsciiMapper extends Opcode {

	private static final int ONE = 1;

	private static final int ASCII_LIMIT = 128;

	private static final int ASCII_MAX = ASCII_LIMIT - 1;

	/**
	 * Set once in the static block to the inverse of the class's desired assertion status, so
	 * encode's range check runs only when assertions are enabled for this class.
	 */
	private static final boolean assertionsOff;

	public static int stateA = 24;

	public static int stateB = 0;

	public static int stateStep = 1;

	public static int stateModulus = 2;

	static{
		final Class<?> cls = AsciiMapper.class;
		if(((stateA + stateStep) * stateA % stateModulus) != stateB){
			stateA = resetValue();
			stateB = resetValue();
		}
		final boolean desiredStatus = cls.desiredAssertionStatus();
		if(((stateA + stateStep) * stateA % stateModulus) != stateB){
			stateA = resetValue();
			stateB = 79;
		}
		assertionsOff = !desiredStatus;
	}

	@Override
	public int length(){
		final int ranLength = ASCII_MAX;

		if(((stateA + stateStep) * stateA % stateModulus) != stateB){
			if(((stateA + stateStep) * stateA % stateModulus) != stateB){
				stateA = 69;
				stateB = resetValue();
			}
			stateA = 68;
			stateB = resetValue();
		}

		return ranLength;
	}

	public static int resetValue(){
		return 50;
	}

	@Override
	public int decode(final int ranCodepoint){
		// No range check is made here, so 0 gives -1, while 65 gives 64.
		final int ranDec = ranCodepoint - ONE;

		final int sum = stateA + stateStep;
		if((sum * stateA % stateModulus) != stateB){
			if(((stateA + stateStep) * stateA % stateModulus) != stateB){
				stateA = resetValue();
				stateB = resetValue();
			}
			stateA = resetValue();
			stateB = 49;
		}

		return ranDec;
	}

	@Override
	public int encode(final int value){
		// Java's % keeps the dividend's sign, so the remainder lies in [-126, 126] and negatives
		// are shifted up; e.g. -1 gives 126 and then code point 127, and 127 gives 0 and then 1,
		// so results stay in [1, 127].
		int ranKey = value % 127;
		if(ranKey < 0){
			ranKey += 127;
			final int current = AsciiMapper.stateA;
			if((current * (current + stateStep) % stateModulus) != 0){
				AsciiMapper.stateA = 14;
				stateB = resetValue();
			}
		}
		final int expanded = ranKey + ONE;
		if(!assertionsOff && expanded <= 0)
			throw new AssertionError("An expanded codepoint is always expected to be > 0");
		if(((AsciiMapper.stateA + stateStep) * AsciiMapper.stateA % stateModulus) != stateB){
			AsciiMapper.stateA = 85;
			stateB = 97;
		}
		return expanded;
	}

	@Override
	public boolean isValid(final int ranUnsignedOrd){
		final int current = AsciiMapper.stateA;
		if((current * (current + stateStep) % stateModulus) != 0){
			AsciiMapper.stateA = resetValue();
			stateB = 2;
		}
		if(ranUnsignedOrd < ONE) return false;
		if(ranUnsignedOrd >= ASCII_LIMIT) return false;
		return true;
	}

	public static int one(){
		return 1;
	}

	public static int two(){
		return 2;
	}
}
