package app.ble;

import com.assaabloy.mobilekeys.api.ble.Device;
import com.assaabloy.mobilekeys.api.ble.Movement;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.assaabloy.mobilekeys.api.ble.filter.AmnesiacArmaSignalFilter;
import com.assaabloy.mobilekeys.api.ble.filter.SignalFilter;

/**
 * Defines a scanning target.
 */
public class ScanTarget extends Device {
    //how much change in signal strength is considered movement
    private static final int MOVEMENT_THRESHOLD = 15;

    //contact device's signal filter implementation
    private final RssiFilter filter;
    //contact device's movement
    private Movement movement;
    private int lastRssi;
    //if current contact was flagged
    private boolean flagged;

    public DeviceProfile reader;

    /**
     * Instantiates a new instance of ScanTarget with a default signal filter implementation
     * @param address BLE address of the contact device
     * @param name contact device name
     * @param reader lock profile described by the contact
     */
    public ScanTarget(String address, String name, DeviceProfile reader) {
        this(address, name, reader, new AmnesiacArmaSignalFilter(.6D, 2000L));
    }

    /**
     * Instantiates a new instance of ScanTarget
     * @param address BLE address of the contact device
     * @param name contact device name
     * @param reader lock profile described by the contact
     * @param filter contact device's signal filter implementation
     */
    public ScanTarget(String address, String name, DeviceProfile reader, SignalFilter filter) {
        super(address, name);
        this.reader = reader;
        this.lastRssi = Integer.MIN_VALUE;
        this.flagged = false;
        this.movement = Movement.STATIC;
        this.filter = new RssiFilter(filter);
    }

    /**
     * Gets the DeviceProfile described by the contact
     * @return Reader lock profile described by the contact
     */
    public DeviceProfile getReader() {
        return this.reader;
    }

    /**
     * Gets the underlying RssiFilter
     * @return RssiFilter contact device's RSSI filter
     */
    public RssiFilter getFilter() {
        return this.filter;
    }

    /**
     * Gets the general state of movement of the contact device as well as directional movements.
     * @return Movement contact device's movement state
     */
    public Movement getMovement() {
        return this.movement;
    }

    /**
     * Adds a raw RSSI value to the contact device's underlying RssiFilter for filtering and updates
     * its movement state
     * @param rssi contact device's raw RSSI value
     * @param timestamp timestamp of when the RSSI value was captured
     * @param sensitivity intended sensitivity of the current signal filter implementation
     */
    public void addSample(int rssi, long timestamp, RssiSensitivity sensitivity) {
        if (rssi < 0) {
            this.filter.add(rssi, timestamp, sensitivity);
            this.updateMovement(this.filter.getFiltered());
        }
    }

    /**
     * Adds a raw RSSI value passed by a scan record to the contact device's underlying RssiFilter
     * for filtering and updates its movement state
     * @param scanRecord contact device's scan record
     * @param deviceProfile DeviceProfile of the contact device
     * @param filterType the intended sensitivity of the current signal filter implementation
     */
    public void updateFromRecord(ScanRecord2 scanRecord, DeviceProfile deviceProfile, RssiSensitivity filterType) {
        int rssi = scanRecord.getRssi();
        long timestamp = scanRecord.getTimestamp();
        this.reader = deviceProfile;
        setName(deviceProfile.getName());
        addSample(rssi, timestamp, filterType);
    }

    private void updateMovement(int filtered) {
        int diff = filtered - this.lastRssi;
        if (diff > MOVEMENT_THRESHOLD) {
            this.movement = Movement.TOWARDS;
            this.lastRssi = filtered;
        }
        else if (diff < -MOVEMENT_THRESHOLD) {
            this.movement = Movement.AWAY;
            this.lastRssi = filtered;
        }
        else {
            this.movement = Movement.STATIC;
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof ScanTarget)) {
            return false;
        }
        ScanTarget otherTarget = (ScanTarget)other;
        return super.address().equals(otherTarget.address());
    }

    @Override
    public int hashCode() {
        return this.address().hashCode();
    }

    /**
     * Determines if the contact device has been flagged or not
     * @return a boolean indicating the state of flagging
     */
    public boolean isFlagged() {
        return this.flagged;
    }

    /**
     * Flags the contact device.
     */
    public void flag() {
        this.flagged = true;
    }
}
