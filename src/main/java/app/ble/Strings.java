package app.ble;

/**
 * Stand-in for a hidden-string decoder: returns an opaque token made only from its arguments.
 */
public final class Strings {

    private Strings() {
    }

    public static String decode(String text, char a, char b) {
        return StringDecoder.token(text, a, b);
    }

    public static String decodeTable(String text, char a, char b, char c) {
        return StringDecoder.token(text, a, b, c);
    }
}
