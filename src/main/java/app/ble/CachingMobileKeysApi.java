package app.ble;

import android.content.SharedPreferences;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.secureelement.SecureElementListener;

import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link MobileKeysImpl2} that caches the results of {@code listMobileKeys()} and {@code getEndpointInfo()}.
 *
 * On a secure element change both are reloaded, and registered {@link MobileKeysListener}s are notified
 * on the executor when either of them changed.
 */
public class CachingMobileKeysApi extends MobileKeysImpl2 implements SharedPreferences.OnSharedPreferenceChangeListener, SecureElementListener {
    private static final Logger LOG = LoggerFactory.getLogger(CachingMobileKeysApi.class);

    private final Set<MobileKeysListener> listeners = new HashSet<>();
    private final KeyStore keyStore;
    private final Executor executor;

    private EndpointInfo endpointInfo;
    private List<MobileKey> mobileKeys;

    public CachingMobileKeysApi(SeosSecureElement secureElement, TransactionService transactionService,
                                ApiConfiguration config, Queue<PendingTask> sessionMessageQueue,
                                ConnectionListener connectionListener, KeyStore keyStore,
                                SessionCallbacks sessionCallbacks, SessionFactory2 sessionFactory,
                                MobileKeyLister mobileKeyLister, EndpointInfoLoader endpointInfoLoader,
                                Executor executor, ConnectionPolicy connectionPolicy) {
        super(secureElement, transactionService, config, sessionMessageQueue,
                connectionListener, keyStore, sessionCallbacks, sessionFactory, mobileKeyLister, endpointInfoLoader, connectionPolicy);
        this.keyStore = keyStore;
        this.executor = executor;
    }

    @Override
    public synchronized List<MobileKey> listMobileKeys() throws MobileKeysException {
        if (mobileKeys == null) {
            mobileKeys = super.listMobileKeys();
        }
        return mobileKeys;
    }

    @Override
    public synchronized EndpointInfo getEndpointInfo() throws MobileKeysException {
        if (endpointInfo == null) {
            endpointInfo = super.getEndpointInfo();
        }
        return endpointInfo;
    }

    @Override
    public void addListener(MobileKeysListener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(MobileKeysListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    @Override
    public synchronized void onSecureElementChange() {
        int changes = 0;
        try {
            if (refreshEndpointInfo()) {
                changes |= 1;
            }
            if (refreshMobileKeys()) {
                changes |= 2;
            }
        } catch (Exception ignored) {
            // errors are swallowed; changes found so far are still reported
        } finally {
            if (changes != 0) {
                notifyListeners(changes);
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.endsWith(StringDecoder.decodeTableInterned("",'\u0013', '\u00b0', '\u0001')) && endpointInfo != null) {
            String seosId = endpointInfo.getSeosId();
            if (!StringDecoder.decodeInterned("",'z', '\u0005').equals(seosId)) {
                endpointInfo.b0447ч044704470447ч(keyStore.getCounter(seosId));
            }
        }
    }

    private void notifyListeners(final int changeMask) {
        class Notifier implements Runnable {

            @Override
            public void run() {
                synchronized (listeners) {
                    for (MobileKeysListener listener : listeners) {
                        listener.onMobileKeysChanged(changeMask);
                    }
                }
            }
        }
        executor.execute(new Notifier());
    }

    private boolean refreshEndpointInfo() {
        try {
            EndpointInfo oldEndpointInfo = endpointInfo;
            endpointInfo = super.getEndpointInfo();
            return endpointInfo != null && !endpointInfo.equals(oldEndpointInfo);
        } catch (Exception e) {
            endpointInfo = null;
            return false;
        }
    }

    private boolean refreshMobileKeys() {
        try {
            List<MobileKey> oldMobileKeys = mobileKeys;
            mobileKeys = super.listMobileKeys();
            return !mobileKeys.equals(oldMobileKeys);
        } catch (Exception e) {
            mobileKeys = null;
            return false;
        }
    }
}
