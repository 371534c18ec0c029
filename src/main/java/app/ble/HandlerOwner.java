package app.ble;

import android.os.Handler;

/**
 * Owns the {@link Handler} that its subclasses post their work on.
 */
public abstract class HandlerOwner {
    protected Handler handler;

    public Handler getHandler() {
        return handler;
    }
}
