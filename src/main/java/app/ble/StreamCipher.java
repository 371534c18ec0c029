/*
 * Marker subtype of SessionStatus that adds no methods.
 */
package app.ble;

public interface StreamCipher extends SessionStatus{
}
