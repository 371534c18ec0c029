/*
 * Builds the library once per process and hands out its two entry points. initialize wires a
 * shared device storage, an event listener, one secure element connection and a main-thread result
 * executor into a caching MobileKeys implementation, then builds the reader connection controller
 * from the configuration. The getters throw until that has run. Every public method is
 * synchronized on the single instance, so the parts are only ever seen fully built.
 */
package com.assaabloy.mobilekeys.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.ble.CachingMobileKeysApi;
import app.ble.ConnectionListener;
import app.ble.ConnectionPolicy;
import app.ble.ConnectivityReceiver;
import app.ble.EndpointInfoLoader;
import app.ble.EventConnectionListener;
import app.ble.EventDispatcher;
import app.ble.MobileKeyLister;
import app.ble.ReaderConnectionControllerImpl;
import app.ble.ReaderHandlerFactory;
import app.ble.SecureElementConnectionFactory;
import app.ble.SeosSecureElement;
import app.ble.TransactionService;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import device.DeviceStorage;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** The library's start: one instance, initialized once by the app, that hands out its parts. */
public final class MobileKeysApi {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking of its own.
     */
    private static final MobileKeysApi INSTANCE = new MobileKeysApi();

    private MobileKeys mobileKeys;
    private ReaderConnectionController readerConnectionController;

    private MobileKeysApi() {
    }

    public static MobileKeysApi getInstance() {
        return INSTANCE;
    }

    /** Creates the library's parts for {@code configuration}; a second call keeps the first start. */
    public synchronized void initialize(Context context, ApiConfiguration configuration) {
        // A later call with another context or configuration is ignored; the first configuration
        // stays in force.
        if (isInitialized()) {
            return;
        }
        // Prefers the application context so the process-wide singleton does not keep the caller's
        // context alive; the caller's context is used only when no application context is
        // returned.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        DeviceStorage storage = new DeviceStorage(app);
        ConnectionListener listener = new EventConnectionListener(EventDispatcher.getInstance(app));
        SecureElementConnection connection = SecureElementConnectionFactory.createConnection();
        SeosSecureElement secureElement = new SeosSecureElement(connection);
        Handler main = new Handler(Looper.getMainLooper());
        // Transaction results are posted to the main looper, while the transactions themselves run
        // on the single-thread executor below, one at a time.
        Executor results = main::post;
        CachingMobileKeysApi keys = new CachingMobileKeysApi(secureElement,
                new TransactionService(Executors.newSingleThreadExecutor(), results), configuration,
                new ConcurrentLinkedQueue<>(), listener, storage, new ConnectivityReceiver(app),
                new ReaderHandlerFactory(app, listener), new MobileKeyLister(secureElement),
                new EndpointInfoLoader(secureElement, storage, configuration.environment()), results,
                new ConnectionPolicy());
        // The caching keys object listens both to the secure element connection and to storage
        // preference changes, so it can react when either changes.
        connection.registerListener(keys);
        storage.registerPreferenceListener(keys);
        readerConnectionController = new ReaderConnectionControllerImpl(app, configuration.nfcParameters(),
                configuration.scanConfiguration(), configuration.networkParameters());
        // Assigned last, so isInitialized turns true only after every part above was built; if any
        // step throws, both fields stay null and a later initialize starts over.
        mobileKeys = keys;
    }

    public synchronized boolean isInitialized() {
        return mobileKeys != null;
    }

    /** @throws IllegalStateException before {@link #initialize} */
    public synchronized MobileKeys getMobileKeys() {
        if (mobileKeys == null) {
            throw new IllegalStateException("MobileKeysApi is not initialized");
        }
        return mobileKeys;
    }

    /** @throws IllegalStateException before {@link #initialize} */
    public synchronized ReaderConnectionController getReaderConnectionController() {
        if (readerConnectionController == null) {
            throw new IllegalStateException("MobileKeysApi is not initialized");
        }
        return readerConnectionController;
    }
}
