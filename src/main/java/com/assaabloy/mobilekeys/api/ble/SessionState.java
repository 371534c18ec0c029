package com.assaabloy.mobilekeys.api.ble;

/** The steps of a Bluetooth session with a reader, client (GATT) or server side. */
public enum SessionState {
    CLOSED,
    CONNECTING,
    CONNECTED,
    REQUESTING_MTU_UPDATE,
    MTU_UPDATED,
    REQUEST_CONNECTION_PRIORITY,
    DISCOVERING,
    DISCOVERED,
    SUBSCRIBING,
    SUBSCRIBED,
    UNSUBSCRIBED,
    TRANSMIT,
    RECEIVE,
    TIMEOUT,
    DISCONNECTING,
    DISCONNECTED;

    /** True once the session is over (closed or disconnected). */
    public boolean isFinal() {
        return this == CLOSED || this == DISCONNECTED;
    }

    /** True while a dropped connection is worth another attempt (the link was not yet up). */
    public boolean canReconnect() {
        return this == CONNECTING;
    }
}
