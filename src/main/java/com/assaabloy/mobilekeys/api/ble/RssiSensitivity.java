package com.assaabloy.mobilekeys.api.ble;

/** How readily a reader counts as near: the offset (dB) added to its filtered signal strength. */
public enum RssiSensitivity {
    LOW(-5),
    NORMAL(0),
    HIGH(5);

    private final int offset;

    RssiSensitivity(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return offset;
    }
}
