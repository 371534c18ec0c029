/*
 * Unchecked exception that carries only a message and no cause.
 */
package app.ble;

public class SeosRuntimeException extends RuntimeException {

    public SeosRuntimeException(final String message) {
        super(message);
    }
}
