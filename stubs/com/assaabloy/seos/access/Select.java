/*
 * Stand-in for the com.assaabloy.seos.access library (not available): which ADF a session selects, given by
 * the OIDs it may be; none means the global ADF of an applet that holds no ADF yet.
 */
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;

public final class Select {
    private final byte[][] oids;

    private Select(byte[][] oids) {
        this.oids = oids;
    }

    /** Selects the global ADF. */
    public static Select selectEmptySeos() {
        return new Select(new byte[0][]);
    }

    /** The selection command, naming key instance {@code instance}. */
    ApduCommand command(byte instance) {
        return oids.length == 0
                ? SeosApduFactory.selectGlobalAdfWithResponseCommand(instance)
                : SeosApduFactory.selectAdfCommand(instance, oids);
    }
}
