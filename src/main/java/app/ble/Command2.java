/*
 * Builds the command object for a one-byte type code, split between a short and a long
 * implementation. Subclasses supply dispatching, kind reporting and buffer-to-buffer transfers,
 * all of which may raise ApduException.
 */
package app.ble;

public abstract class Command2 {

    /**
     * Type codes accepted by create; each value equals its name's number, from 0x01 to 0x0f.
     */
    public static final byte TYPE_1 = (byte)0x01;
    public static final byte TYPE_2 = (byte)0x02;
    public static final byte TYPE_3 = (byte)0x03;
    public static final byte TYPE_4 = (byte)0x04;
    public static final byte TYPE_5 = (byte)0x05;
    public static final byte TYPE_6 = (byte)0x06;
    public static final byte TYPE_7 = (byte)0x07;
    public static final byte TYPE_8 = (byte)0x08;
    public static final byte TYPE_9 = (byte)0x09;
    public static final byte TYPE_10 = (byte)0x0a;
    public static final byte TYPE_11 = (byte)0x0b;
    public static final byte TYPE_12 = (byte)0x0c;
    public static final byte TYPE_13 = (byte)0x0d;
    public static final byte TYPE_14 = (byte)0x0e;
    public static final byte TYPE_15 = (byte)0x0f;

    /**
     * Types 1–8, 13 and 14 build a ShortCommand, and types 9–12 and 15 build a LongCommand, so
     * create(0x0b, ...) gives a LongCommand and create(0x0d, ...) gives a ShortCommand. Any other
     * byte, such as 0x00 or 0x10, falls to the default branch.
     */
    public static final Command2 create(byte type, boolean active) throws ApduException {
        Command2 o = null;

        switch (type) {
            case TYPE_1:
            case TYPE_2:
            case TYPE_3:
            case TYPE_4:
            case TYPE_5:
            case TYPE_6:
            case TYPE_7:
            case TYPE_8:
            case TYPE_13:
            case TYPE_14:
                o = new ShortCommand(type);
                break;

            case TYPE_9:
            case TYPE_10:
            case TYPE_11:
            case TYPE_12:
            case TYPE_15:
                o = new LongCommand(type);
                break;

            default:
                // An unknown type code is reported through ApduException.throwIt with reason 3.
                ApduException.throwIt((short) 3);
        }

        return o;
    }

    public abstract void dispatch(SessionStatus buf, byte n) throws ApduException;
    public abstract byte getKind();

    /**
     * Both transfer variants read srcLen bytes from src at srcOffset, write into dst at dstOffset,
     * and return a short.
     */
    public abstract short transfer(byte[] src, short srcOffset, short srcLen, byte[] dst, short dstOffset) throws ApduException;
    public abstract short transferChecked(byte[] src, short srcOffset, short srcLen, byte[] dst, short dstOffset) throws ApduException;

    public abstract void dispatchBuffered(SessionStatus buf, byte n, byte[] data, short offset, short len) throws ApduException;

    public static final byte ROLE_A = (byte)0x01;
    public static final byte ROLE_B = (byte)0x02;

}
