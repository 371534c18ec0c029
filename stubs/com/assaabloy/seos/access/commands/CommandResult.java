/*
 * Stand-in for the com.assaabloy.seos.access library (not available): the outcome of a command, its status
 * word and, on success, the decoded response data.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

public final class CommandResult<T> {

    public enum Status {
        SUCCESS,
        FAILED
    }

    private final StatusWord statusWord;
    private final T responseData;

    public CommandResult(StatusWord statusWord, T responseData) {
        this.statusWord = statusWord;
        this.responseData = responseData;
    }

    public Status status() {
        return statusWord.isSuccess() ? Status.SUCCESS : Status.FAILED;
    }

    public StatusWord statusWord() {
        return statusWord;
    }

    public boolean hasResponseData() {
        return responseData != null;
    }

    /** The decoded response data, or null when the command failed or answered none. */
    public T responseData() {
        return responseData;
    }
}
