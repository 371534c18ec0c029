package com.assaabloy.mobilekeys.api.ble;

/** How an opening attempt ended, as the reader's end-of-transmission message or the phone tells it. */
public enum OpeningStatus {
    SUCCESS,
    TIMED_OUT,
    BLUETOOTH_COMMUNICATION_FAILED,
    READER_FAILURE,
    UNKNOWN_FAILURE;

    /** The status for the reader's EOT status byte: 0 is success. */
    public static OpeningStatus fromCode(int code) {
        return code == 0 ? SUCCESS : READER_FAILURE;
    }
}
