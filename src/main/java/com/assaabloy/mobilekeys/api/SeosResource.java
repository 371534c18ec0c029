package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** A reader reached over a channel: the reader's commands are read from it and the answers written to it. */
public interface SeosResource {
    void open() throws SeosResourceException;

    /** The reader's next command, or null when the reader ended the session. */
    ApduCommand read() throws SeosResourceException;

    void write(ApduResult result) throws SeosResourceException;

    void close() throws SeosResourceException;
}
