package app.ble;

/**
 * A {@link TaskCallback} that takes what fires as an event.
 */
public interface EventHandler<T> extends TaskCallback<T> {

    void onEvent(T event);

    @Override
    default void onResult(T result) {
        onEvent(result);
    }
}
