package app.ble;

/**
 * The kinds that a {@link KindHandler} is registered for.
 */
public final class KindRegistry {

    public enum Kind {
        DEFAULT
    }

    private KindRegistry() {
    }
}
