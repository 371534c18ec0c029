package app.ble;

/**
 * Dispatches a {@link KeyResult} on the thread it is run on (the main thread, through {@link StepRunner}'s executor).
 */
public class KeyResultRunnable implements Runnable {

    private final KeyResult result;

    public KeyResultRunnable(KeyResult result) {
        this.result = result;
    }

    @Override
    public void run() {
        result.dispatch();
    }
}
