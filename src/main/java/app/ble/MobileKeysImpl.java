package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeys;

/** The base of the library's {@link MobileKeys}: it holds the listener that reader connections report to. */
public abstract class MobileKeysImpl implements MobileKeys {
    private final ConnectionListener connectionListener;

    protected MobileKeysImpl(ConnectionListener connectionListener) {
        this.connectionListener = connectionListener;
    }

    public ConnectionListener getConnectionListener() {
        return connectionListener;
    }

    public ConnectionListener connectionListener() {
        return connectionListener;
    }
}
