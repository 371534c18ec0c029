/*
 * A scan target that the scanner has identified as a reader; it adds nothing to ScanTarget.
 */
package com.assaabloy.mobilekeys.api.ble;

import app.ble.DeviceProfile;
import app.ble.ScanTarget;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** A reader found by scanning. */
public class Reader extends ScanTarget {
    public Reader(String address, String name, DeviceProfile profile, SignalFilter filter) {
        super(address, name, profile, filter);
    }
}
