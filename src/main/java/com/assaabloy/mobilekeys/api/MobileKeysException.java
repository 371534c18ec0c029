/*
 * An exception for the app that carries a public error code. Internal codes are mapped to public
 * codes with the same constant name, and a missing code becomes UNKNOWN_ERROR.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

/** A failure the app is told of, with its error code. */
public class MobileKeysException extends Exception {
    private final MobileKeysApiErrorCode errorCode;

    public MobileKeysException(InternalErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        // The message is the internal code's text, or "null" when there is none; valueOf throws
        // IllegalArgumentException if no public code shares the internal code's name.
        this(String.valueOf(errorCode), errorCode == null ? MobileKeysApiErrorCode.UNKNOWN_ERROR
                : MobileKeysApiErrorCode.valueOf(errorCode.name()), cause, statusWord);
    }

    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }
}
