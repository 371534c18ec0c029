package com.assaabloy.mobilekeys.api.internal;

/**
 * The library's internal error codes, carried by {@link com.assaabloy.mobilekeys.api.internal.util.ApiException}.
 */
public enum InternalErrorCode {
    API_SESSION_CLOSED,
    DATA_STORAGE_DECRYPTION_FAILED,
    DATA_STORAGE_ENCRYPTION_FAILED,
    ENDPOINT_ERROR,
    INTERNAL_ERROR,
    SDK_BUSY,
    SECURE_ELEMENT_ERROR,
    SERVER_COMMUNICATION_FAILED,
    UNKNOWN_ERROR,
    UNKNOWN_INVITATION_CODE;

    /** The code for a server's HTTP status: a busy server (429, 503) or another failure of the exchange. */
    public static InternalErrorCode fromStatusCode(int statusCode) {
        return statusCode == 429 || statusCode == 503 ? SDK_BUSY : SERVER_COMMUNICATION_FAILED;
    }
}
