/*
 * Converts between code points 2048 to 65535 and zero-based indexes: encode folds any int into
 * that range, decode subtracts 2048, isValid checks the range, and length reports the slot count.
 * The public static state fields are shared by every instance and are only rewritten by the
 * consistency checks; no returned value reads them.
 */
package app.ble;

// Maps code points in [2048, 65536) to and from a zero-based index
public final class SurrogateMapper extends Opcode {

	private static final int SURROGATE_START = 2048;

	private static final int SURROGATE_LIMIT = 65536;

	/**
	 * Equals SURROGATE_LIMIT minus SURROGATE_START, 65536 - 2048, and serves both as the slot
	 * count from length and as the modulus in encode.
	 */
	private static final int HIGH_MASK = 63488;

	public static int stateA = 38;

	public static int stateModulus = 2;

	public static int stateStep = 1;

	public static int stateB = 0;

	// Remainder of value by divisor, shifted into [0, divisor)
	private static int positiveMod(final int value, final int divisor){
		// Java's % keeps the dividend's sign, so e.g. -5 with divisor 63488 is -5 here and becomes
		// 63483 after the shift below.
		final int remainder = value % divisor;
		final int current = SurrogateMapper.stateA;
		if((current * (current + one()) % stateModulus) != 0){
			SurrogateMapper.stateA = 11;
			stateModulus = resetValue();
		}
		int result;
		if(remainder < 0){
			result = remainder + divisor;
			if(((SurrogateMapper.stateA + stateStep) * SurrogateMapper.stateA
			    % stateModulus) != zero()){
				SurrogateMapper.stateA = resetValue();
				stateStep = 99;
			}
		} else {
			result = remainder;
		}
		return result;
	}

	public static int one(){
		return 1;
	}

	public static int resetValue(){
		return 21;
	}

	public static int zero(){
		return 0;
	}

	@Override
	public int length(){
		if(((SurrogateMapper.stateA + stateStep) * SurrogateMapper.stateA
		    % stateModulus) != stateB){
			SurrogateMapper.stateA = resetValue();
			stateB = 67;
		}
		return HIGH_MASK;
	}

	@Override
	public int decode(final int value){
		// No range check is made, so values below 2048 give negative indexes; 2048 gives 0.
		final int candidate = value - SURROGATE_START;
		if(((resetValue() + stateStep) * resetValue() % stateModulus) != stateB){
			if(((stateA + stateStep) * stateA % stateModulus) != stateB){
				stateA = 61;
				stateB = 36;
			}
			stateA = 59;
			stateB = 35;
		}
		return candidate;
	}

	@Override
	public int encode(final int value){
		final int product = (stateA + stateStep) * stateA;
		if(((stateA + stateStep) * stateA % stateModulus) != stateB){
			stateA = 77;
			stateB = 39;
		}
		if((product % stateModulus) != stateB){
			stateA = 72;
			stateB = resetValue();
		}
		// The result lies in [2048, 65535]; e.g. 63488 folds to 0 and becomes 2048, and -1 folds
		// to 63487 and becomes 65535.
		return positiveMod(value, HIGH_MASK) + SURROGATE_START;
	}

	@Override
	public boolean isValid(final int candidate){
		final int current = SurrogateMapper.stateA;
		if((current * (current + stateStep) % stateModulus) != 0){
			SurrogateMapper.stateA = resetValue();
			stateB = 29;
			if(((SurrogateMapper.stateA + stateStep) * SurrogateMapper.stateA
			    % stateModulus) != zero()){
				SurrogateMapper.stateA = resetValue();
				stateB = 24;
			}
		}
		if(candidate < SURROGATE_START) return false;
		if(candidate >= SurrogateMapper.SURROGATE_LIMIT) return false;
		return true;
	}
}
