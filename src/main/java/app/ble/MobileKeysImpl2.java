/*
 * Implements the mobile-keys API on top of injected collaborators. Key listing and endpoint info
 * are read directly through a lister and a loader, and their failures are turned into
 * MobileKeysException. Setup, update and unregistration are wrapped as commands and handed to the
 * TransactionService together with the caller's callback. Setup and update each get a new HTTP
 * client for the configured environment's URL and a SessionContext built from the current endpoint
 * info, key store, configuration and secure element.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.seos.access.SessionException;

import java.util.List;
import java.util.Queue;

/**
 * The library's {@link com.assaabloy.mobilekeys.api.MobileKeys}: keys and endpoint state read from the Seos
 * applet, and the endpoint's setup, update and unregistration run as steps against the TSM server.
 */
public abstract class MobileKeysImpl2 extends MobileKeysImpl {
    private final SeosSecureElement secureElement;
    private final TransactionService transactionService;
    private final ApiConfiguration config;
    private final KeyStore keyStore;
    private final MobileKeyLister mobileKeyLister;
    private final EndpointInfoLoader endpointInfoLoader;
    private final ConnectionPolicy connectionPolicy;

    public MobileKeysImpl2(SeosSecureElement secureElement, TransactionService transactionService,
                           ApiConfiguration config, Queue<PendingTask> sessionMessageQueue,
                           ConnectionListener connectionListener, KeyStore keyStore,
                           SessionCallbacks sessionCallbacks, SessionFactory2 sessionFactory,
                           MobileKeyLister mobileKeyLister, EndpointInfoLoader endpointInfoLoader,
                           ConnectionPolicy connectionPolicy) {
        super(connectionListener);
        this.secureElement = secureElement;
        this.transactionService = transactionService;
        this.config = config;
        this.keyStore = keyStore;
        this.mobileKeyLister = mobileKeyLister;
        this.endpointInfoLoader = endpointInfoLoader;
        this.connectionPolicy = connectionPolicy;
    }

    @Override
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        try {
            return mobileKeyLister.listKeys();
        } catch (SessionException | RuntimeException e) {
            throw failure(e);
        }
    }

    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        try {
            return endpointInfoLoader.getEndpointInfo();
        } catch (SessionException | RuntimeException e) {
            throw failure(e);
        }
    }

    @Override
    public void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... properties) {
        // The endpoint info is read now, through context(), before the command is submitted; setup
        // also gets this object's connection listener.
        transactionService.submit(new EndpointSetup(client(), callback, context(), config.environment(),
                invitationCode, getConnectionListener(), properties));
    }

    @Override
    public void endpointUpdate(MobileKeysCallback callback, ApplicationProperty... properties) {
        transactionService.submit(new UpdatePropertiesCommand(client(), callback, context(), properties));
    }

    @Override
    public void unregisterEndpoint(MobileKeysCallback callback) {
        // Unregistration needs no HTTP client or session context, only the secure element.
        transactionService.submit(new RemoveVaultCommand(callback, secureElement));
    }

    public SeosSecureElement getSecureElement() {
        return secureElement;
    }

    /**
     * Both accessors forward to the connection policy on every call; nothing is cached here.
     */
    public DeviceScanner getKeyCollection() {
        return connectionPolicy.deviceScanner();
    }

    public DeviceScanner deviceScanner() {
        return connectionPolicy.deviceScanner();
    }

    private HttpClient client() {
        // A new client is made for each command, pointed at the URL of the environment configured
        // at the time of the call.
        return new RequestConfig(config.environment().url());
    }

    private SessionContext context() {
        EndpointInfo endpoint;
        // An unreadable endpoint does not stop the command: any MobileKeysException leaves the
        // context with null endpoint info, and the command is still submitted.
        try {
            endpoint = getEndpointInfo();
        } catch (MobileKeysException e) {
            endpoint = null;
        }
        return new SessionContext(endpoint, keyStore, config, secureElement);
    }

    private static MobileKeysException failure(Exception e) {
        // Example: an ApiException keeps its own error code, while a SessionException or any other
        // runtime error becomes SECURE_ELEMENT_ERROR; the exception itself is passed along with
        // the code.
        InternalErrorCode code = e instanceof ApiException ? ((ApiException) e).getErrorCode()
                : InternalErrorCode.SECURE_ELEMENT_ERROR;
        return new MobileKeysException(code, e, null);
    }
}
