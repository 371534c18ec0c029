/*
 * Contract for a channel to the secure element: open and close with a state query, applet
 * selection by ID, APDU exchange through send, and listeners told of content changes. uninstall
 * answers OK, FAILED or ASYNCHRONOUS, the last for a removal whose end is reported later.
 */
package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;

/** A connection to the secure element that holds the Seos applet: APDUs in, results out. */
public interface SecureElementConnection {
    enum UninstallResult { OK, ASYNCHRONOUS, FAILED }

    void open();

    void close();

    boolean isConnectionOpen();

    ApduResult select(byte[] appletId, boolean sso) throws IOException;

    ApduResult select(byte[] appletId) throws IOException;

    String getName();

    UninstallResult uninstall(AsynchronousUninstallParameters parameters);

    boolean removeVault();

    ApduResult send(ApduCommand apduCommand) throws IOException;

    void registerListener(SecureElementListener listener);

    void unregisterListener(SecureElementListener listener);

    boolean requiresSelectAid();
}
