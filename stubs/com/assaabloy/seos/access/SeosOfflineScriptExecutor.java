/*
 * Stand-in for the com.assaabloy.seos.access library (not available): runs a script of command APDUs
 * prepared elsewhere (offline, e.g. by a server) against the applet, in order, returning each response.
 * The script stops after the first response whose status is neither 9000 nor 61xx, since later commands
 * rely on the earlier ones.
 */
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class SeosOfflineScriptExecutor {
    private final SecureElementConnection connection;

    public SeosOfflineScriptExecutor(SecureElementConnection connection) {
        this.connection = connection;
    }

    public List<ApduResult> execute(List<ApduCommand> commands) throws IOException {
        List<ApduResult> results = new ArrayList<>();
        for (ApduCommand command : commands) {
            ApduResult result = connection.send(command);
            results.add(result);
            if (!result.status().isSuccess()) {
                break;
            }
        }
        return results;
    }
}
