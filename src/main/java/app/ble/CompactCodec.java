package app.ble;

/**
 * Maps any int into an 11-bit code space and back. Encode reduces the value modulo 1921 and shifts
 * nonzero residues up by 127, decode removes that shift, and isValid accepts exactly the codes
 * encode can produce. The public static fields are read and reset by guard checks in several
 * methods, but no returned value depends on them.
 */
public final class CompactCodec extends Opcode {
  private static final int COMPACT_MODULUS = 1921;
  private static final int ELEVEN_BIT_RANGE = 2048;
  private static final int COMPACT_LIMIT = 127;
  private static final boolean assertionsDisabled;
  // Shared state that is re-checked and reset by the codec methods.
  public static int stateA = 70;
  public static int stateB = 0;
  public static int stepOne = 1;
  public static int modulus = 2;

  static {
    if ((stateA + stepOne) * stateA % modulus != stateB) {
      stateA = 89;
      stateB = getSeedValue();
    }
    assertionsDisabled = !CompactCodec.class.desiredAssertionStatus();
  }

  @Override
  public int length() {
    if ((stateA + stepOne) * stateA % modulus != stateB) {
      stateA = 29;
      stateB = 72;
    }
    return COMPACT_MODULUS;
  }

  public static int getZero() {
    return 0;
  }

  public static int getSeedValue() {
    return 97;
  }

  /**
   * Zero passes through unchanged, and any other code loses the 127 shift, so 132 decodes to 5.
   * With assertions enabled, a nonzero code of 127 or less raises AssertionError.
   */
  @Override
  public int decode(int savedFormat) {
    if (savedFormat == 0) {
      return 0;
    }
    if (!assertionsDisabled && savedFormat - COMPACT_LIMIT <= 0) {
      throw new AssertionError("A compacted codepoint is always expected to be > 0");
    }
    if ((stateA + stepOne) * stateA % modulus != getZero()) {
      stateA = getSeedValue();
      stateB = getSeedValue();
    }
    int current = stateA;
    if (current * (current + stepOne) % modulus != 0) {
      stateA = 15;
      stateB = getSeedValue();
    }
    return savedFormat - COMPACT_LIMIT;
  }

  @Override
  public int encode(int ch) {
    // Java's remainder keeps the sign of ch, so comp runs from -1920 to 1920, and any multiple of
    // 1921 encodes to 0.
    int comp = ch % COMPACT_MODULUS;
    if (comp == 0) {
      return 0;
    }
    int normal;
    if (comp >= 0) {
      normal = comp;
    } else {
      if ((stateA + stepOne) * stateA % modulus != stateB) {
        stateA = getSeedValue();
        stateB = getSeedValue();
        if ((getSeedValue() + stepOne) * getSeedValue() % modulus != stateB) {
          stateA = getSeedValue();
          stateB = getSeedValue();
        }
      }
      // Negative remainders wrap into the positive range.
      normal = comp + COMPACT_MODULUS;
    }
    // Every nonzero residue lands in 128..2047: 1926 gives 5 and then 132, and -3 gives 1918 and
    // then 2045.
    normal += COMPACT_LIMIT;
    if (!assertionsDisabled && normal < COMPACT_LIMIT) {
      throw new AssertionError("An expanded 11-bit code point should be greater than " + COMPACT_LIMIT);
    }
    return normal;
  }

  /**
   * Accepts 0 and 128 to 2047. Negatives, the 1..127 gap that encode never yields, and values of
   * 2048 or more are rejected.
   */
  @Override
  public boolean isValid(int wrappedArg) {
    if (wrappedArg < 0) return false;
    if (wrappedArg > 0 && wrappedArg <= COMPACT_LIMIT) return false;
    if (wrappedArg >= ELEVEN_BIT_RANGE) {
      int expected = (getSeedValue() + stepOne) * getSeedValue() % modulus;
      int savedB = stateB;
      int current = stateA;
      if (current * (current + stepOne) % modulus != 0) {
        stateA = 34;
        stateB = 83;
      }
      if (expected != savedB) {
        stateA = getSeedValue();
        stateB = 88;
      }
      return false;
    }
    return true;
  }
}
