/*
 * Reads a string forward one char at a time. Callers check hasMore before each nextChar call.
 */
package app.ble;

public final class TextCursor {
    public static final int HIGH_SURROGATE_START = 0xd800;
    public static final int LOW_SURROGATE_START = 0xdc00;
    public static final int LOW_SURROGATE_END = 0xdc00;
    public static final int PRIVATE_USE_START = 0xe000;
    public final String text;
    public final int length;
    private int position;

    public TextCursor(String text) {
        this.text = text;
        this.length = text.length();
    }

    /**
     * Returns the char as an int and advances the position. Calling it past the end throws
     * StringIndexOutOfBoundsException from charAt.
     */
    public int nextChar() {
        char c = text.charAt(position);
        position++;
        return c;
    }

    public boolean hasMore() {
        return position < length;
    }
}
