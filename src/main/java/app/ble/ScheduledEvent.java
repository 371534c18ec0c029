package app.ble;

/**
 * An event handed to a delayed task, with the time (the delay, in milliseconds) it was scheduled for.
 */
public class ScheduledEvent<T> {

    private final T payload;

    private final long time;

    public ScheduledEvent(T payload, long time) {
        this.payload = payload;
        this.time = time;
    }

    public T getPayload() {
        return payload;
    }

    public long getTime() {
        return time;
    }
}
