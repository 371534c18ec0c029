/*
 * Runs one step once and passes its result to the executor inside a KeyResultRunnable.
 */
package app.ble;

import java.util.concurrent.Executor;

public class StepRunner implements Runnable
{
    private final Executor executor;

    private KeyResultProvider step;

    private boolean started = false;

    public StepRunner(KeyResultProvider step, Executor executor)
    {
        this.step = step;
        this.executor = executor;
    }


    @Override
    public void run() {
        if (started)
            throw new IllegalStateException(StringDecoder.decodeInterned("",'\u00d6', '\0'));

        // started is set only after execute() returns, so a throwing step can be rerun; a second
        // run after success throws.
        KeyResult result = step.execute();
        started = true;

        executor.execute(new KeyResultRunnable(result));
        step = null;
    }

    public boolean isStarted() {
        return started;
    }

}
