/*
 * Carries one HCE connection event: the object that raised it, the event type, a counter and an
 * info type. All four fields are final and set only by the constructor, and the getters return
 * them as given, so an event's fields cannot change after it is built.
 */
package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/** What happened on the HCE connection with an NFC reader, for the app's receivers. */
public class HceConnectionEvent {
    private final Object source;
    private final ReaderConnectionEventType eventType;
    private final int counter;
    private final ReaderConnectionInfoType infoType;

    public HceConnectionEvent(Object source, ReaderConnectionEventType eventType, int counter,
                              ReaderConnectionInfoType infoType) {
        this.source = source;
        this.eventType = eventType;
        this.counter = counter;
        this.infoType = infoType;
    }

    public Object getSource() {
        return source;
    }

    public ReaderConnectionEventType getEventType() {
        return eventType;
    }

    public int getCounter() {
        return counter;
    }

    public ReaderConnectionInfoType getInfoType() {
        return infoType;
    }
}
