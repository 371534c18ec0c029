/*
 * Runs endpoint setup as a SeosTransaction guarded by an invitation-code check. execute validates
 * the code against the chosen environment before any server work and reports failures through the
 * SetupReporter. It then defers to the base transaction and reports completion only on success.
 * runTransaction supplies the server request: a JSON body of the endpoint's application properties
 * plus the invitation code.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.api.tsm.Environment;
import com.assaabloy.mobilekeys.endpointApi.dto.UpdateProperties;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Sets the endpoint up with the TSM server: the invitation code, checked against the environment the library
 * works with, goes to the server with the endpoint's properties, and the Seos commands the server answers with
 * are run against the applet and acknowledged as in every {@link SeosTransaction}.
 */
public class EndpointSetup extends SeosTransaction {

    private final MobileKeysCallback callback;

    private final SessionContext context;

    private final Environment environment;

    private final String invitationCode;

    private final SetupReporter reporter;

    private final ApplicationProperty[] properties;

    public EndpointSetup(HttpClient transport, MobileKeysCallback callback, SessionContext context,
                         Environment environment, String invitationCode, ConnectionListener listener,
                         ApplicationProperty... properties) {
        super(context.getApiConfig().applicationId(), context.getEndpoint().getSeosId(), context.getStore(),
                transport, context.getChannel(), callback, listener);
        this.callback = callback;
        this.context = context;
        this.environment = environment;
        this.invitationCode = invitationCode;
        this.reporter = new SetupReporter(listener);
        this.properties = properties;
    }

    @Override
    public KeyResult execute() {
        try {
            // Runs before super.execute, so a rejected code never reaches the server.
            TsmEnvironment.checkInvitationCode(environment, invitationCode);
        } catch (IllegalArgumentException e) {
            // An IllegalArgumentException from the check becomes UNKNOWN_INVITATION_CODE; an
            // ApiException passes through with its own code.
            return fail(new ApiException(InternalErrorCode.UNKNOWN_INVITATION_CODE, e));
        } catch (ApiException e) {
            return fail(e);
        }
        KeyResult result = super.execute();
        if (result.isSuccessful()) {
            reporter.reportCompleted();
        }
        return result;
    }

    @Override
    public HttpResponse runTransaction(HttpClient transport) throws TransportException {
        JsonObject body = new Gson().toJsonTree(
                new UpdateProperties().withProperties(PropertyMapBuilder.buildProperties(context, properties)))
                .getAsJsonObject();
        // The invitation code is added beside the serialized UpdateProperties fields, not inside
        // them.
        body.addProperty("invitationCode", invitationCode);
        // The JSON text is sent as a POST; the HttpResponse goes back as is, and a
        // TransportException propagates.
        return transport.send(UrlBuilder.buildSetupUrl(getAppId()), body.toString(), HttpClient.Method.POST);
    }

    private KeyResult fail(ApiException e) {
        // Each failure is reported through the reporter and returned as a CallbackKeyResult bound
        // to the callback.
        reporter.reportError(e);
        return new CallbackKeyResult(callback, e);
    }
}
