/*
 * Each execute call first clears the device info cache, then tells the connection listener it
 * opened. It returns a new CallbackKeyResult that wraps the stored MobileKeys callback. Every
 * result this provider produces shares that same callback instance.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import device.DeviceInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KeyResultProviderImpl implements KeyResultProvider {
    private static final Logger LOG = LoggerFactory.getLogger(KeyResultProviderImpl.class);

    private final MobileKeysCallback callback;

    private final ConnectionListener store;

    private final DeviceInfo initializer;

    public KeyResultProviderImpl(MobileKeysCallback callback, ConnectionListener store,
                                        DeviceInfo initializer) {
        this.callback = callback;
        this.store = store;
        this.initializer = initializer;
    }

    @Override
    public KeyResult execute() {
        initializer.clearCache();
        store.onOpened();
        return new CallbackKeyResult(callback);
    }

}
