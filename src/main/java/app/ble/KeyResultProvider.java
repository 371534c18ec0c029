package app.ble;

/**
 * A step that runs off the main thread (through a {@link StepRunner}) and ends in a {@link KeyResult}.
 */
public interface KeyResultProvider {

    KeyResult execute();
}
