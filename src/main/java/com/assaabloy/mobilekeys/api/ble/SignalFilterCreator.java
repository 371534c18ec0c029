package com.assaabloy.mobilekeys.api.ble;

import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** Makes the signal filter for a reader, by its address. */
public interface SignalFilterCreator {
    SignalFilter createFilter(String identifier);
}
