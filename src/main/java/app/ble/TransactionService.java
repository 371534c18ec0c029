package app.ble;

import java.util.concurrent.Executor;

/** Runs the library's steps with the server one at a time off the main thread; their results go to {@code results}. */
public class TransactionService {
    private final Executor background;
    private final Executor results;

    public TransactionService(Executor background, Executor results) {
        this.background = background;
        this.results = results;
    }

    public void submit(KeyResultProvider step) {
        background.execute(new StepRunner(step, results));
    }
}
