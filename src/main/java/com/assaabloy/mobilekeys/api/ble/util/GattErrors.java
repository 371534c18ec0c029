/*
 * Turns Android Bluetooth integer codes into short names for logs. Each method is a switch that
 * ends in "UNKNOWN(n)", so any input gives a string. The connection status method adds a few more
 * named codes and falls back to the GATT status names for all others.
 */
package com.assaabloy.mobilekeys.api.ble.util;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothProfile;

/** Readable forms of GATT status codes, connection states and priorities, for logs and errors. */
public final class GattErrors {
    private GattErrors() {
    }

    public static String connectionStateToString(int state) {
        switch (state) {
            case BluetoothProfile.STATE_DISCONNECTED: return "DISCONNECTED";
            case BluetoothProfile.STATE_CONNECTING: return "CONNECTING";
            case BluetoothProfile.STATE_CONNECTED: return "CONNECTED";
            case BluetoothProfile.STATE_DISCONNECTING: return "DISCONNECTING";
            // An unknown state keeps its number, so 7 becomes "UNKNOWN(7)".
            default: return "UNKNOWN(" + state + ")";
        }
    }

    public static String gattStatusToMessage(int status) {
        switch (status) {
            case BluetoothGatt.GATT_SUCCESS: return "SUCCESS";
            case BluetoothGatt.GATT_READ_NOT_PERMITTED: return "READ_NOT_PERMITTED";
            case BluetoothGatt.GATT_WRITE_NOT_PERMITTED: return "WRITE_NOT_PERMITTED";
            case BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION: return "INSUFFICIENT_AUTHENTICATION";
            case BluetoothGatt.GATT_REQUEST_NOT_SUPPORTED: return "REQUEST_NOT_SUPPORTED";
            case BluetoothGatt.GATT_INVALID_OFFSET: return "INVALID_OFFSET";
            case BluetoothGatt.GATT_INVALID_ATTRIBUTE_LENGTH: return "INVALID_ATTRIBUTE_LENGTH";
            case BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION: return "INSUFFICIENT_ENCRYPTION";
            case BluetoothGatt.GATT_CONNECTION_CONGESTED: return "CONNECTION_CONGESTED";
            case BluetoothGatt.GATT_FAILURE: return "FAILURE";
            default: return "UNKNOWN(" + status + ")";
        }
    }

    /**
     * The codes named in this switch are checked first; any other status goes to
     * gattStatusToMessage, so 2 gives "READ_NOT_PERMITTED" and 99 gives "UNKNOWN(99)".
     */
    public static String gattConnectionStatusToMessage(int status) {
        switch (status) {
            case 0: return "SUCCESS";
            case 8: return "CONNECTION_TIMEOUT";
            case 19: return "TERMINATED_BY_PEER";
            case 22: return "TERMINATED_LOCALLY";
            case 62: return "FAILED_TO_ESTABLISH";
            case 133: return "GATT_ERROR";
            default: return gattStatusToMessage(status);
        }
    }

    /**
     * The connection priority constants are mapped to names, and any other value is shown as
     * "UNKNOWN(n)".
     */
    public static String connectionPriorityToString(int priority) {
        switch (priority) {
            case BluetoothGatt.CONNECTION_PRIORITY_BALANCED: return "BALANCED";
            case BluetoothGatt.CONNECTION_PRIORITY_HIGH: return "HIGH";
            case BluetoothGatt.CONNECTION_PRIORITY_LOW_POWER: return "LOW_POWER";
            default: return "UNKNOWN(" + priority + ")";
        }
    }
}
