package app.ble;

/**
 * Stand-in for the hidden-string decoder: it decodes nothing. Each call returns an opaque token
 * made only from its arguments (the text given, then each char in hex), so that equal calls give
 * equal strings and different calls differ.
 */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String token(String text, char... chars) {
        StringBuilder builder = new StringBuilder(text);
        for (char c : chars) {
            builder.append('~').append(Integer.toHexString(c));
        }
        return builder.toString();
    }

    public static String decode(String text, char a, char b) {
        return token(text, a, b);
    }

    public static String decode(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeExtended(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeIndexed(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeInterned(String text, char a, char b) {
        return token(text, a, b).intern();
    }

    public static String decodeKeyed(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeTable(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeTableInterned(String text, char a, char b, char c) {
        return token(text, a, b, c).intern();
    }

    public static String unmask(String text, char a, char b) {
        return token(text, a, b);
    }
}
