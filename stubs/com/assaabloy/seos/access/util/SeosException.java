/*
 * Stand-in for the com.assaabloy.seos.access library (not available): failure while talking to the applet
 * (transport error or a response that cannot be decoded).
 */
package com.assaabloy.seos.access.util;

public class SeosException extends RuntimeException {

    public SeosException(String message, Throwable cause) {
        super(message, cause);
    }
}
