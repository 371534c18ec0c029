package app.ble;

public abstract class ApduCommand2 {
    public static final byte VALUE_1 = 1;
    public static final byte VALUE_2 = 2;
    public static final byte VALUE_3 = 3;
    public static final byte VALUE_4 = 4;

    public static final short LENGTH_20 = 20;

    public static final ApduCommand2 createForType(byte type, boolean enabled) throws ApduException {
        if (enabled) {
            ApduException.throwWithCode(ApduException.STATUS_3);
        }
        return new DigestAdapter(type);
    }

    public abstract byte getCla();

    public abstract byte getIns();

    public abstract void receive(byte[] buffer, short offset, short length);

    public abstract short process(byte[] buffer, short outOffset, short length, byte[] apduBuffer, short recvOffset);

    public abstract void finish();
}
