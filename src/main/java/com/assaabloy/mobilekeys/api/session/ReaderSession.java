package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** A reader's session with the applet: each command from the reader gives the applet's answer. */
public interface ReaderSession extends SessionBase {
    ApduResult process(ApduCommand command);
}
