package app.ble;

import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.seos.access.Select;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionException;
import com.assaabloy.seos.access.SessionParameters;
import com.assaabloy.seos.access.auth.GenesisPrivacyKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;

public class EndpointInfoLoader {

    private final SeosSecureElement sessionFactory;
    private final EndpointSettings endpointSettings;
    private final Environment environment;

    public EndpointInfoLoader(SeosSecureElement sessionFactory, EndpointSettings endpointSettings,
                              Environment environment) {
        this.sessionFactory = sessionFactory;
        this.endpointSettings = endpointSettings;
        this.environment = environment;
    }

    public EndpointInfo getEndpointInfo() throws SessionException {
        Session session = null;
        try {
            try {
                session = sessionFactory.openSession(MobileKeys.ADMIN_SESSION_PARAMS);
            } catch (SessionException e) {
                // Admin session could not be opened, try the empty Seos selection
                session = sessionFactory.openSession(new SessionParameters.Builder()
                        .setSelection(Select.selectEmptySeos())
                        .setPrivacyKeyset(new GenesisPrivacyKeyset())
                        .build());
            }

            return readEndpointInfo(session);

        } finally {
            if (session != null) {
                session.close();
            }
        }
    }

    private EndpointInfo readEndpointInfo(Session session) {
        CommandResult parametersResult = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));
        CommandResultChecker.checkResult(parametersResult, StringDecoder.decodeInterned("", '\u00bc', '\u0004'));

        EndpointRecord record;
        Environment env;

        CommandResult recordResult = session.execute(Commands.getSeosObject(SeosObjects.dataObject(EndpointRecord.OBJECT_ID)));
        CommandResultChecker.checkResult(recordResult, StringDecoder.decodeInterned("", '\u00b2', '\u0005'));


        if (recordResult.hasResponseData()) {
            DataObject dataObject = (DataObject) recordResult.responseData();
            record = EndpointRecord.fromSeosData(dataObject.seosData());
            env = resolveEnvironment(record);

        } else {
            record = EndpointRecord.EMPTY;
            env = null;
        }

        if (!parametersResult.hasResponseData()) {
            throw new SecureElementException(StringDecoder.decodeInterned("", ';', '\u0005'));
        }

        return new EndpointInfo(record, env, (EndpointParameters) parametersResult.responseData(), session.selectionResult(),
                endpointSettings.getDeviceId(), endpointSettings);
    }

    private Environment resolveEnvironment(EndpointRecord record) {
        int recordEnv = record.environmentCode();
        if (this.environment != null && this.environment.code() != recordEnv) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR,
                               StringDecoder.decodeInterned("", '\u00f8', '\u0005'));
                }
        if (this.environment == null && recordEnv == 4) {
            throw new ApiException(InternalErrorCode.ENDPOINT_ERROR,
                                   StringDecoder.decodeInterned("", '\u00f5', '\u0001'));
                }
        return recordEnv == 4
               ? this.environment
               : TsmEnvironment.fromCode(record.environmentCode());
    }
}
