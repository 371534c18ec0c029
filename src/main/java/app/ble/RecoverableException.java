/*
 * Unchecked exception that carries a message and a recoverable flag; the one-argument constructor
 * marks the failure recoverable.
 */
package app.ble;

public class RecoverableException extends RuntimeException {

    private final boolean recoverable;

    public RecoverableException(String message) {
        this(message, true);
    }

    public RecoverableException(String message, boolean recoverable) {
        super(message);
        this.recoverable = recoverable;
    }

    public boolean isRecoverable() {
        return recoverable;
    }
}
