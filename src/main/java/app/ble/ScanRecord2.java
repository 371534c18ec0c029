/*
 * Holds one scan result in objects reused through a static free list of at most 20 entries. All
 * list changes happen under one lock. obtain takes an object from the list or allocates a new one,
 * and recycle clears it and puts it back.
 */
package app.ble;

import java.util.Arrays;

public class ScanRecord2 {
    private static final Object POOL_LOCK = new Object();
    private static final int MAX_POOL_SIZE = 20;
    /**
     * The list is singly linked through next, and sPool is its head.
     */
    private static ScanRecord2 sPool;
    public ScanRecord2 next;
    private static int sPoolSize = 0;

    private int rssi;
    private byte[] scanRecord;
    private long timestamp;
    private String address;
    private boolean recycled;

    private ScanRecord2() {
    }

    public static ScanRecord2 obtain(String address, int rssi, byte[] scanRecord, long timestamp) {
        ScanRecord2 obj = null;
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                obj = sPool;
                sPool = sPool.next;
                obj.next = null;
                obj.recycled = false;
                sPoolSize--;
            } else {
                obj = new ScanRecord2();
            }
        }

        obj.address = address;
        obj.rssi = rssi;
        // The bytes are copied, so the caller can reuse its buffer afterwards.
        obj.scanRecord = Arrays.copyOf(scanRecord, scanRecord.length);
        obj.timestamp = timestamp;
        return obj;
    }

    public void recycle() {
        synchronized (POOL_LOCK) {
            // The recycled flag keeps a second recycle call from adding the same object to the
            // list twice.
            if (!recycled) {
                scanRecord = null;
                rssi = 0;
                address = null;
                recycled = true;

                // When the list already holds 20 objects, the cleared object is not added and is
                // left to the garbage collector.
                if (sPoolSize < MAX_POOL_SIZE) {
                    next = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }
    }

    public boolean isRecycled() {
        return recycled;
    }

    public byte[] getScanRecord() {
        return Arrays.copyOf(scanRecord, scanRecord.length);
    }

    public int getRssi() {
        return rssi;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getAddress() {
        return address;
    }
}
