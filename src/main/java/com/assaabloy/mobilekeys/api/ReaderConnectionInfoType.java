/*
 * Sorts a reader connection's status word into one of three pieces of information for the app.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.StatusWord;

/** What a reader connection's status word tells the app. */
public enum ReaderConnectionInfoType {
    INFO_NO_INFO, INFO_FILE_NOT_FOUND, INFO_ERROR;

    public static ReaderConnectionInfoType fromStatusWord(StatusWord statusWord) {
        // A missing status word is treated like success; any other failure than file-not-found
        // becomes INFO_ERROR.
        if (statusWord == null || statusWord.isSuccess()) {
            return INFO_NO_INFO;
        }
        return StatusWord.FILE_NOT_FOUND.equals(statusWord) ? INFO_FILE_NOT_FOUND : INFO_ERROR;
    }
}
