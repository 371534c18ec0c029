package app.ble;

import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** Wraps a device's signal filter: filtered RSSI with the sensitivity offset, last sample time, priority. */
public class RssiFilter {
    private final SignalFilter filter;
    private RssiSensitivity sensitivity = RssiSensitivity.NORMAL;

    public RssiFilter(SignalFilter filter) {
        this.filter = filter;
    }

    public synchronized void add(int rssi, long timestamp, RssiSensitivity sensitivity) {
        if (sensitivity != null) {
            this.sensitivity = sensitivity;
        }
        filter.addSample(rssi, timestamp);
    }

    public synchronized int getFiltered() {
        return filter.getFilteredRssi() + sensitivity.getOffset();
    }

    public synchronized long getLastSeen() {
        return filter.getLastSampleTime();
    }

    /** The stronger the filtered signal, the higher the priority. */
    public int getPriority() {
        return getFiltered();
    }
}
