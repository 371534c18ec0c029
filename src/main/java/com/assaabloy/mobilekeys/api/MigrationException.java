package com.assaabloy.mobilekeys.api;

/** Stored data from an earlier version could not be carried over. */
public class MigrationException extends RuntimeException {
    public MigrationException(String message) {
        super(message);
    }

    public MigrationException(String message, Throwable cause) {
        super(message, cause);
    }
}
