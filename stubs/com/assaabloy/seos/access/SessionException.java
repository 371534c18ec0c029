/*
 * Stand-in for the com.assaabloy.seos.access library (not available): a session could not be set up.
 */
package com.assaabloy.seos.access;

public class SessionException extends Exception {

    public SessionException(String message) {
        super(message);
    }

    public SessionException(String message, Throwable cause) {
        super(message, cause);
    }
}
