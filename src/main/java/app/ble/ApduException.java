package app.ble;

public class ApduException extends ApduError {
    public static final short STATUS_1 = 1;
    public static final short STATUS_2 = 2;
    public static final short STATUS_3 = 3;
    public static final short STATUS_4 = 4;
    public static final short STATUS_5 = 5;

    public ApduException(short sw) {
        super(sw);
    }

    public static void throwWithCode(short code) {
        throw new ApduException(code);
    }
}
