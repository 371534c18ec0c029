package app.ble;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityReceiver extends BroadcastReceiver implements SessionCallbacks {
    private static final Logger LOG = LoggerFactory.getLogger(ConnectivityReceiver.class);

    private final Context context;

    private Resettable listener;

    public ConnectivityReceiver(Context context) {
        this.context = context;
    }

    @Override
    public boolean isReady() {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(StringDecoder.decodeInterned("", 'ø', '\u0000'));
        NetworkInfo network = connectivity.getActiveNetworkInfo();

        if (network != null && network.isAvailable() && network.isConnected()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void setListener(Resettable listener) {
        listener.getClass().getSimpleName();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(StringDecoder.decodeInterned("", '¹', '\u0004'));
        context.registerReceiver(this, intentFilter);
        this.listener = listener;
    }

    @Override
    public void close() {
        context.unregisterReceiver(this);
        this.listener = null;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null && isReady()) {
            listener.reset();
        }
    }
}
