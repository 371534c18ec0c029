package com.assaabloy.mobilekeys.api.session;

/** A session with the applet that can be closed. */
public interface SessionBase {
    void close();

    boolean isSessionOpen();
}
