package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;

import java.util.List;

/** The endpoint's mobile keys and its set-up with the TSM server, as the app uses them. */
public interface MobileKeys {
    /** The parameters of the administrative session with the Seos applet. */
    SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters.Builder()
            .setSelection(Select.selectEmptySeos())
            .setPrivacyKeyset(new GenesisPrivacyKeyset())
            .build();

    List<MobileKey> listMobileKeys() throws MobileKeysException;

    EndpointInfo getEndpointInfo() throws MobileKeysException;

    void addListener(MobileKeysListener listener);

    void removeListener(MobileKeysListener listener);

    /** Sets the endpoint up with the TSM server with an invitation code. */
    void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... properties);

    /** Sends the endpoint's properties to the TSM server and runs the commands it answers with. */
    void endpointUpdate(MobileKeysCallback callback, ApplicationProperty... properties);

    /** Removes the endpoint's vault. */
    void unregisterEndpoint(MobileKeysCallback callback);
}
