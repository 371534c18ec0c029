/*
 * Unchecked exception whose message starts with the error code's string form, followed by ": " and
 * the detail when one is given. Each constructor stores the code for getErrorCode, and
 * getErrorStatus looks through the cause for a SecureElementException's status word.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.seos.access.apdu.StatusWord;

/**
 * The library's internal failure: an {@link InternalErrorCode} with an optional cause and detail.
 */
public class ApiException extends RuntimeException {
    private final InternalErrorCode errorCode;

    public ApiException(InternalErrorCode errorCode) {
        // String.valueOf keeps a null code from throwing here; the message then reads null.
        super(String.valueOf(errorCode));
        this.errorCode = errorCode;
    }

    public ApiException(InternalErrorCode errorCode, String detail) {
        super(String.valueOf(errorCode) + ": " + detail);
        this.errorCode = errorCode;
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause) {
        super(String.valueOf(errorCode), cause);
        this.errorCode = errorCode;
    }

    public ApiException(InternalErrorCode errorCode, Throwable cause, String detail) {
        super(String.valueOf(errorCode) + ": " + detail, cause);
        this.errorCode = errorCode;
    }

    /** The applet's status word behind the failure, where there is one. */
    public StatusWord getErrorStatus() {
        Throwable cause = getCause();
        // Null when the cause is absent or of another type, and also when the
        // SecureElementException itself holds no status word.
        return cause instanceof SecureElementException ? ((SecureElementException) cause).getStatusWord() : null;
    }

    public InternalErrorCode getErrorCode() {
        return errorCode;
    }
}
