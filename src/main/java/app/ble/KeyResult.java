package app.ble;

/**
 * How a {@link KeyResultProvider} step ended: handed to the app's callback on the main thread.
 */
public interface KeyResult {

    /**
     * Tells the app's callback how the step ended.
     */
    void dispatch();

    boolean isSuccessful();

    /**
     * Whether a chain of steps ({@link ChainedAction}) goes on after this one: only after a success.
     */
    default boolean shouldContinue() {
        return isSuccessful();
    }
}
