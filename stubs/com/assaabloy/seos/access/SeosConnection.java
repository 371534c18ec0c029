/*
 * Stand-in for the com.assaabloy.seos.access library (not available): the client side of talking to the
 * applet over a secure element connection whose applet is already selected.
 * A plain, minimal version of the protocol: a session starts with the selection command of its parameters
 * (naming the privacy keyset's key instance) and keeps the applet's answer as its selection result; commands
 * then go in clear, without the mutual authentication and secure messaging the real library runs.
 * Responses 61xx are completed with GET RESPONSE.
 */
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;

public final class SeosConnection {
    private final SecureElementConnection connection;

    public SeosConnection(SecureElementConnection connection) {
        this.connection = connection;
    }

    /** Selects as {@code parameters} say; throws SessionException when the applet refuses the selection. */
    public Session establishSession(SessionParameters parameters) throws SessionException {
        ConnectionSession session = new ConnectionSession();
        session.select(parameters);
        return session;
    }

    /** Sends {@code command}, fetching the rest of the response while the applet answers 61xx. */
    private ApduResult transmit(ApduCommand command) throws IOException {
        ApduResult result = connection.send(command);
        if (result.status().sw1() != 0x61) {
            return result;
        }
        FluentOutputStream data = new FluentOutputStream();
        while (result.status().sw1() == 0x61) {
            data.write(result.data());
            result = connection.send(SeosApduFactory.getResponseCommand(result.status()));
        }
        return new ApduResult(data.write(result.toBytes()).toByteArray());
    }

    private final class ConnectionSession implements Session {
        private SelectionResult selectionResult;
        private boolean open = true;

        void select(SessionParameters parameters) throws SessionException {
            ApduResult result;
            try {
                result = transmit(parameters.selection().command(parameters.privacyKeyset().instance()));
            } catch (IOException e) {
                throw new SessionException("Selection could not be sent", e);
            }
            if (!result.status().equals(StatusWord.NO_ERROR)) {
                throw new SessionException("Selection refused: " + result.status().toHexString());
            }
            selectionResult = new SelectionResult(result.data());
        }

        @Override
        public <T> CommandResult<T> execute(Command<T> command) {
            try {
                ApduResult result = transmit(command.apduCommand());
                if (!result.status().equals(StatusWord.NO_ERROR)) {
                    return new CommandResult<>(result.status(), null);
                }
                T data = result.hasData() ? command.parseResponse(result.data()) : null;
                return new CommandResult<>(result.status(), data);
            } catch (IOException e) {
                throw new SeosException("Command failed: " + command.apduCommand().toHexString(), e);
            }
        }

        @Override
        public void reSelect(SessionParameters sessionParameters) throws SessionException {
            select(sessionParameters);
        }

        @Override
        public SelectionResult selectionResult() {
            return selectionResult;
        }

        @Override
        public void close() {
            open = false;
        }

        @Override
        public boolean isOpen() {
            return open;
        }
    }
}
