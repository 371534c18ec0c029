package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.seos.access.apdu.StatusWord;

/** A failure the app is told of: its error code, and the applet's status word where one caused it. */
public class MobileKeysException extends Exception {
    private final MobileKeysApiErrorCode errorCode;
    private final StatusWord statusWord;

    public MobileKeysException(InternalErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        this(String.valueOf(errorCode), errorCode == null ? MobileKeysApiErrorCode.UNKNOWN_ERROR
                : MobileKeysApiErrorCode.valueOf(errorCode.name()), cause, statusWord);
    }

    public MobileKeysException(String message, MobileKeysApiErrorCode errorCode, Throwable cause, StatusWord statusWord) {
        super(message, cause);
        this.errorCode = errorCode;
        this.statusWord = statusWord;
    }

    public MobileKeysApiErrorCode getErrorCode() {
        return errorCode;
    }

    public StatusWord getStatusWord() {
        return statusWord;
    }
}
