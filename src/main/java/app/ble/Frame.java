/*
 * Abstract frame whose subclasses transform buffer data and process secure commands, created
 * through one factory.
 */
package app.ble;

public abstract class Frame {

    public static final byte TAG_FIRST = (byte)0x01;
    public static final byte TAG_SECOND = (byte)0x02;
    public static final byte TAG_THIRD = (byte)0x03;

    /**
     * Returns an EcdhKeyAgreement for every tag, including bytes other than the three TAG
     * constants.
     */
    public static final Frame create(byte tag, boolean active) throws ApduException {
        return new EcdhKeyAgreement(tag);
    }

    public abstract short transform(byte[] buffer, short offset, short length,
                                    byte[] data, short dataOffset) throws ApduException;

    public abstract void process(SecureCommandBase cmd) throws ApduException;

    public abstract byte getTag();
}
