package app.ble;

/**
 * Stand-in for a hidden-string decoder: returns an opaque token made only from its arguments.
 */
public final class bbbbbd {

    private bbbbbd() {
    }

    public static String b041A041A041A041A041AКК(String text, char a, char b) {
        return StringDecoder.token(text, a, b);
    }

    public static String b041AКККК041AК(String text, char a, char b, char c) {
        return StringDecoder.token(text, a, b, c);
    }
}
