package com.assaabloy.mobilekeys.api.hce;

import android.nfc.cardemulation.HostApduService;

/**
 * The library's host card emulation service; whether its component is enabled tells
 * whether the device answers NFC readers.
 */
public abstract class HceService extends HostApduService {
}
