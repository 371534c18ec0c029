package com.assaabloy.mobilekeys.api.ble.profile;

/** Version of the communication profile a reader advertises. */
public enum CommunicationProfileVersion {
    UNKNOWN,
    V1,
    V2;

    public static CommunicationProfileVersion fromValue(int value) {
        return value > 0 && value < values().length ? values()[value] : UNKNOWN;
    }
}
