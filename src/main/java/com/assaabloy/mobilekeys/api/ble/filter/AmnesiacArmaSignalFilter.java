/*
 * Keeps a smoothed RSSI for one device. Each sample moves the value part of the way towards the
 * new reading, but after a gap longer than memoryMillis, or on the first sample, the value jumps
 * straight to the reading.
 */
package com.assaabloy.mobilekeys.api.ble.filter;

/** ARMA filter (new = old + coefficient * (sample - old)) that forgets its state after a gap of memoryMillis. */
public class AmnesiacArmaSignalFilter implements SignalFilter {
    private final double coefficient;
    private final long memoryMillis;
    private double filtered;
    /**
     * Long.MIN_VALUE marks that no sample has been seen yet.
     */
    private long lastSampleTime = Long.MIN_VALUE;

    public AmnesiacArmaSignalFilter(double coefficient, long memoryMillis) {
        this.coefficient = coefficient;
        this.memoryMillis = memoryMillis;
    }

    @Override
    public void addSample(int rssi, long timestamp) {
        // With coefficient 0.25, filtered -70 and sample -60, the new value is -70 + 0.25 * 10 =
        // -67.5; a sample after a longer gap simply replaces the value.
        if (lastSampleTime == Long.MIN_VALUE || timestamp - lastSampleTime > memoryMillis) {
            filtered = rssi;
        } else {
            filtered = filtered + coefficient * (rssi - filtered);
        }
        lastSampleTime = timestamp;
    }

    @Override
    public int getFilteredRssi() {
        // Rounds half up, so -67.5 reads as -67; before any sample it reads 0.
        return (int) Math.round(filtered);
    }

    @Override
    public long getLastSampleTime() {
        return lastSampleTime;
    }
}
