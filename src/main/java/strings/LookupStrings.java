/*
 * Static facade in which each method hands its text and its two or three char arguments straight
 * to StringDecoder.token and returns that result. The methods differ only in name and in taking
 * two or three chars, so the two-char ones share one token form and the three-char ones share the
 * other.
 */
package strings;

import static app.ble.StringDecoder.token;

/**
 * Stand-in for a hidden-string decoder: returns an opaque token made only from its arguments.
 */
public final class LookupStrings {

    /**
     * The private constructor keeps the class from being instantiated, so it is used only through
     * its static methods.
     */
    private LookupStrings() {
    }

    public static String decode(String text, char a, char b) {
        return token(text, a, b);
    }

    public static String decode(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeAltMethodName(String text, char a, char b) {
        return token(text, a, b);
    }

    public static String decodeKeyed(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeMethodName(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeName(String text, char a, char b) {
        return token(text, a, b);
    }

    public static String decodeTable(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String decodeTableName(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String lookup(String text, char a, char b) {
        return token(text, a, b);
    }

    public static String lookupExtended(String text, char a, char b, char c) {
        return token(text, a, b, c);
    }

    public static String resolve(String text, char a, char b) {
        return token(text, a, b);
    }
}
