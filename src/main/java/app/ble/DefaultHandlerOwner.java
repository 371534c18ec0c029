/*
 * Stores the given Handler in the handler field inherited from HandlerOwner.
 */
package app.ble;

import android.os.Handler;

public class DefaultHandlerOwner extends HandlerOwner {

    public DefaultHandlerOwner(Handler handler) {
        this.handler = handler;
    }
}
