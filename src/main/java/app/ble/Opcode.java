/*
 * Holds three shared codec instances and picks one from a flags value.
 */
package app.ble;

public abstract class Opcode {
    public static final Opcode primary = new AsciiMapper();
    public static final Opcode secondary = new CompactCodec();
    public static final Opcode invalid = new SurrogateMapper();

    public abstract int length();

    public abstract int decode(int code);

    public abstract int encode(int input);

    public abstract boolean isValid(int value);

    /**
     * The checks run in order: zero gives secondary, then any bit in 0xF800 gives invalid, then
     * any bit in 0x0780 gives secondary, and the rest give primary. For example, 0x0041 gives
     * primary, 0x0100 gives secondary and 0xD800 gives invalid.
     */
    public static Opcode forFlags(int flags) {
        if (flags == 0) {
            return secondary;
        }
        if ((flags & 0xF800) != 0) {
            return invalid;
        }
        if ((flags & 0x0780) != 0) {
            return secondary;
        }
        return primary;
    }
}
