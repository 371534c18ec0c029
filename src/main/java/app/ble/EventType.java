package app.ble;

/**
 * The four timers of a {@link DelayedEventScheduler}.
 */
public enum EventType {
    EVENT_ONE,
    EVENT_TWO,
    EVENT_THREE,
    EVENT_FOUR;

    /**
     * The name the timer is logged under.
     */
    public final String label = name();
}
