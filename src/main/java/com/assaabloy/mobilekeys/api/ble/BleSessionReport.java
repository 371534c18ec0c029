/*
 * Collects the events of one Bluetooth opening session into a list, together with the last session
 * state, the opening status and whether the session was closed. toString joins these into one line
 * of text. Every method touching mutable state is synchronized, so callbacks on different threads
 * append in a single order.
 */
package com.assaabloy.mobilekeys.api.ble;

import java.util.ArrayList;
import java.util.List;

import app.ble.EotMessage;
import app.ble.TimeoutEvent;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

/** A running log of one Bluetooth opening session, handed on as text when it ends. */
public class BleSessionReport {
    private final OpeningTriggerAction action;
    private final List<String> events = new ArrayList<>();
    /**
     * Only the state passed at disconnect is kept, so it is null if the session never
     * disconnected.
     */
    private SessionState lastState;
    /**
     * Set by an EOT message or a timeout, whichever comes later, and null until then.
     */
    private OpeningStatus status;
    private boolean closed;

    public BleSessionReport(OpeningTriggerAction action) {
        this.action = action;
    }

    public synchronized void logEvent(String event) {
        events.add(event);
    }

    public synchronized void onClose() {
        closed = true;
    }

    public synchronized void onDisconnect(SessionState state) {
        lastState = state;
    }

    public synchronized void onEotReceived(EotMessage message) {
        status = message.status();
        events.add(String.valueOf(status));
    }

    /**
     * Received fragments are logged with a "<" prefix and sent ones with ">", followed by the
     * bytes as hex.
     */
    public synchronized void fragmentReceived(byte[] data) {
        events.add("<" + HexUtils.toHex(data));
    }

    public synchronized void sendingFragment(byte[] data) {
        events.add(">" + HexUtils.toHex(data));
    }

    public synchronized void onTimeout(TimeoutEvent event) {
        // A timeout overwrites any status taken from an earlier EOT message.
        status = OpeningStatus.TIMED_OUT;
        events.add(String.valueOf(event));
    }

    public synchronized OpeningStatus status() {
        return status;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    public OpeningTriggerAction action() {
        return action;
    }

    @Override
    public synchronized String toString() {
        // For example "PROXIMITY SUCCESS DISCONNECTED [>0102, <0304, SUCCESS]".
        return action.openingType() + " " + status + " " + lastState + " " + events;
    }
}
