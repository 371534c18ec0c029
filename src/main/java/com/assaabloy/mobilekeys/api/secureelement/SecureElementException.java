/*
 * Unchecked exception with an optional status word; only the message-and-status constructor sets
 * it, so the other two leave it null.
 */
package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.apdu.StatusWord;

/** The secure element answered with an error, or not as expected. */
public class SecureElementException extends RuntimeException {
    private final StatusWord statusWord;

    public SecureElementException(String message) {
        // The cast picks the StatusWord overload, since a bare null would fit both two-argument
        // constructors.
        this(message, (StatusWord) null);
    }

    public SecureElementException(String message, StatusWord statusWord) {
        super(message);
        this.statusWord = statusWord;
    }

    public SecureElementException(String message, Throwable cause) {
        super(message, cause);
        this.statusWord = null;
    }

    public StatusWord getStatusWord() {
        return statusWord;
    }
}
