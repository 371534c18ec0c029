package app.ble;

/**
 * Receives the object a {@link DelayedTask} was scheduled with, when the task fires.
 */
public interface TaskCallback<T> {

    void onResult(T result);
}
