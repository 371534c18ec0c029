/*
 * Gives a monotonic millisecond count from System.nanoTime, not wall-clock time.
 */
package app.ble;

public final class TimeUtils {
    public static final long currentMillis() {
        return System.nanoTime() / 1000000L;
    }
}
