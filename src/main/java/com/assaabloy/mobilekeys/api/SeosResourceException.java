package com.assaabloy.mobilekeys.api;

/** The channel to a reader failed. */
public class SeosResourceException extends Exception {
    public SeosResourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
