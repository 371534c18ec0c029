package app.ble;

/**
 * Stand-in for the hidden-string decoder under this name: it decodes nothing. Each call returns the opaque
 * token {@link StringDecoder#token} makes from its arguments.
 */
public final class StringTable {

    private StringTable() {
    }

    public static String decode(String text, char a, char b) {
        return StringDecoder.token(text, a, b);
    }

    public static String decodeWithMode(String text, char a, char b, char c) {
        return StringDecoder.token(text, a, b, c);
    }
}
