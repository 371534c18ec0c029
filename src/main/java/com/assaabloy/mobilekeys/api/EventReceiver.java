package com.assaabloy.mobilekeys.api;

/** Receives the library's events of the classes it registered for. */
public interface EventReceiver {
    void onEvent(Object event);
}
