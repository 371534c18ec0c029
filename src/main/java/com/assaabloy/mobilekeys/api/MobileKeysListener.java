package com.assaabloy.mobilekeys.api;

/** Told when the endpoint info (bit 1) or the list of mobile keys (bit 2) changed. */
public interface MobileKeysListener {
    void onMobileKeysChanged(int changeMask);
}
