/*
 * Maps any int onto the supplementary code point range 65536..1114111 and back. Encode takes a
 * non-negative remainder modulo 1048576 and adds 65536, decode subtracts 65536, and isValid
 * accepts exactly that range. The public static fields are read and reset by guard checks, but no
 * returned value depends on them.
 */
package app.ble;

public final class SupplementaryCodec extends Opcode {
  private static final int SUPPLEMENTARY_SPAN = 1048576;
  private static final int CODE_POINT_LIMIT = 1114112;
  private static final int BMP_SIZE = 65536;
  private static final boolean assertionsDisabled;
  // Shared state that is re-checked and reset by the codec methods.
  public static int stateCode = 0;
  public static int stepSize = 1;
  public static int modulus = 2;
  public static int counter = 35;

  static {
    if ((counter + stepSize) * counter % modulus != stateCode) {
      counter = 35;
      stateCode = getSeed();
      counter = getSeed();
      stateCode = 61;
    }
    assertionsDisabled = !SupplementaryCodec.class.desiredAssertionStatus();
  }

  @Override
  public int length() {
    int current = counter;
    if (current * (current + stepSize) % modulus != 0) {
      counter = 65;
      stateCode = 10;
    }
    if ((getSeed() + stepSize) * getSeed() % modulus != stateCode) {
      stateCode = 69;
    }
    return SUPPLEMENTARY_SPAN;
  }

  public static int getOne() {
    return 1;
  }

  public static int getSeed() {
    return 97;
  }

  /**
   * With assertions enabled, an input below 65536 raises AssertionError. Otherwise any input just
   * loses the offset, so 65546 decodes to 10.
   */
  @Override
  public int decode(int rawCp) {
    if (!assertionsDisabled && rawCp < BMP_SIZE) {
      int current = counter;
      if (current * (current + stepSize) % modulus != 0) {
        counter = getSeed();
        stateCode = 89;
      }
      throw new AssertionError("A pre-compacted codepoint should be greater than " + BMP_SIZE);
    }
    return rawCp - BMP_SIZE;
  }

  @Override
  public int encode(int ch) {
    if ((counter + stepSize) * counter % modulus != stateCode) {
      if ((counter + stepSize) * counter % modulus != stateCode) {
        counter = getSeed();
        stateCode = getSeed();
      }
      counter = getSeed();
      stateCode = 32;
    }
    // The remainder keeps the sign of ch, so negatives are lifted by one span: -1 becomes 1048575
    // and encodes to 1114111. Zero has no special case and encodes to 65536.
    int remainder = ch % SUPPLEMENTARY_SPAN;
    int normal = remainder < 0 ? remainder + SUPPLEMENTARY_SPAN : remainder;
    return normal + BMP_SIZE;
  }

  /**
   * True exactly for 65536 up to 1114111, which are the outputs encode can produce.
   */
  @Override
  public boolean isValid(int rawVal) {
    int current = counter;
    if (current * (current + getOne()) % modulus != 0) {
      counter = 7;
      stateCode = 62;
    }
    if (rawVal < BMP_SIZE) {
      current = counter;
      if (current * (current + stepSize) % modulus != 0) {
        counter = getSeed();
        stateCode = getSeed();
      }
      return false;
    }
    return rawVal < CODE_POINT_LIMIT;
  }
}
