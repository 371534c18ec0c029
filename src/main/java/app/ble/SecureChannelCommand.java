package app.ble;

public abstract class SecureChannelCommand {
    public static final byte CODE_1 = 1;
    public static final byte CODE_2 = 2;
    public static final byte CODE_3 = 3;
    public static final byte CODE_4 = 4;
    public static final byte CODE_5 = 5;
    public static final byte CODE_6 = 6;
    public static final byte CODE_7 = 7;
    public static final byte CODE_8 = 8;
    public static final byte CODE_9 = 9;
    public static final byte CODE_10 = -47;
    public static final byte CODE_11 = 10;
    public static final byte CODE_12 = 11;
    public static final byte CODE_13 = 12;
    public static final byte CODE_14 = 13;
    public static final byte CODE_15 = 14;
    public static final byte CODE_16 = 15;
    public static final byte CODE_17 = 16;
    public static final byte CODE_18 = 17;
    public static final byte CODE_19 = 18;
    public static final byte CODE_20 = 19;
    public static final byte CODE_21 = 20;
    public static final byte CODE_22 = 21;
    public static final byte CODE_23 = 22;
    public static final byte CODE_24 = 23;
    public static final byte CODE_25 = 24;
    public static final byte CODE_26 = 1;
    public static final byte CODE_27 = 2;

    public static final SecureChannelCommand createForCode(byte code, boolean flag) throws ApduException {
        SecureChannelCommand command = null;
        if (flag) {
            ApduException.throwWithCode(ApduException.STATUS_3);
        }
        switch (code) {
            case CODE_1: // 1
            case CODE_2: // 2
            case CODE_3: // 3
            case CODE_4: // 4
            case CODE_5: // 5
            case CODE_6: // 6
            case CODE_7: // 7
            case CODE_8: // 8
            case CODE_19: // 18
                command = new BasicApduCommand(code);
                break;
            case CODE_9: // 9
            case CODE_11: // 10
            case CODE_12: // 11
            case CODE_13: // 12
            case CODE_14: // 13
            case CODE_18: // 17
            case CODE_25: // 24
                command = new ExtendedApduCommand(code);
                break;
            default:
                ApduException.throwWithCode(ApduException.STATUS_3);
                break;
        }
        return command;
    }

    public abstract void transmit(SessionStatus session, byte outData) throws ApduException;

    public abstract void transmitWithData(SessionStatus session, byte outData, byte[] inData, short inLength, short available) throws ApduException;

    public abstract short receiveLength() throws ApduException;

    public abstract byte getP2();

    public abstract void write(byte[] buffer, short offset, short available) throws ApduException;

    public abstract short read(byte[] buffer, short offset, short inLength, byte[] inData, short inOffset) throws ApduException;

    public abstract boolean verify(byte[] buffer, short offset, short available, byte[] inData, short inOffset, short inLength) throws ApduException;
}
