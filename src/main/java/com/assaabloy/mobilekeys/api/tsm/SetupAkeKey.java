package com.assaabloy.mobilekeys.api.tsm;

import app.ble.KeyHandler;

/** A key of the endpoint setup's AKE step. */
public class SetupAkeKey implements KeyHandler {
    private boolean prepared;

    public void prepare() {
        prepared = true;
    }

    public boolean isPrepared() {
        return prepared;
    }
}
