package app.ble;

/**
 * The TSM server could not be reached, or its answer could not be read.
 */
public class TransportException extends Exception {

    public TransportException(String message, Throwable cause) {
        super(message, cause);
    }
}
