package app.ble;

import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/** A reader in the device cache; [createSnapshot] gives the copy handed to listeners. */
public class BleReaderDevice extends Reader {
    public BleReaderDevice(String address, String name, DeviceProfile profile, SignalFilter filter) {
        super(address, name, profile, filter);
    }

    public Reader createSnapshot() {
        Reader copy = new Reader(address(), getName(), getReader(), new FixedSignal(getFilter()));
        return copy;
    }

    /** The filtered signal of the device at the time of the snapshot. */
    private static final class FixedSignal implements SignalFilter {
        private final int rssi;
        private final long lastSeen;

        FixedSignal(RssiFilter filter) {
            rssi = filter.getFiltered();
            lastSeen = filter.getLastSeen();
        }

        @Override
        public void addSample(int rssi, long timestamp) {
        }

        @Override
        public int getFilteredRssi() {
            return rssi;
        }

        @Override
        public long getLastSampleTime() {
            return lastSeen;
        }
    }
}
