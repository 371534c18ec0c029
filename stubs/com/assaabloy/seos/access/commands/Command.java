/*
 * Stand-in for the com.assaabloy.seos.access library (not available): one command to the applet, the
 * APDU to send and how to decode the data of a successful response.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.io.IOException;

public interface Command<T> {

    ApduCommand apduCommand();

    /** Decodes the response data field of a successful response. */
    T parseResponse(byte[] data) throws IOException;
}
