/*
 * Declares an object that can be put back by calling reset.
 */
package app.ble;

public interface Resettable {
    void reset();
}
