/*
 * Runs a TaskCallback through a TaskScheduler after a delay and hands it an optional result value.
 * Every scheduling call goes through reschedule(), which stores the result, sets the scheduled
 * flag and then asks the scheduler to run this task. run() delivers to the callback only while the
 * flag is set, and cancel() clears it.
 */
package app.ble;

public class DelayedTask<TCallbackObject> implements java.lang.Runnable{
    private final long delay;
    private TCallbackObject result;
    private final TaskCallback<TCallbackObject> callback;
    private final TaskScheduler scheduler;
    private final boolean repeating;

	public DelayedTask(TaskScheduler scheduler, TaskCallback<TCallbackObject> callback, long delay) {
		this(scheduler, callback, delay, false);
	}

	public DelayedTask(TaskScheduler scheduler, TaskCallback<TCallbackObject> callback, long delay, boolean repeating) {
		this.scheduler = scheduler;
		this.delay = delay;
		this.callback = callback;
		this.repeating = repeating;

		scheduled = false;
	}

	public void run() {
		// Checking the flag means a run that the scheduler had already queued does nothing after
		// cancel() has cleared it.
		if (scheduled) {
			callback.onResult(result);
			if (!repeating) {
				scheduler.schedule(this, delay);
				scheduled = true;
			}
			else {
				scheduled = false;
			}
		}
	}

	public void reschedule(TCallbackObject result, long delay) {
		this.result = result;
		// The flag is set before scheduling, so a scheduler that calls run() right away still
		// finds it set.
		scheduled = true;

		scheduler.schedule(this, delay);
	}

	public void scheduleWithResult(TCallbackObject result) {
		reschedule(result, delay);
	}

	public void schedule() {
		reschedule(null, delay);
	}

	/**
	 * The delay given here applies to this one scheduling only; the stored delay field is left as
	 * it is.
	 */
	public void scheduleAfter(long delay) {
		reschedule(null, delay);
	}

	public void cancel() {
		scheduled = false;
		scheduler.unschedule(this);
	}

	public boolean isScheduled() {
		return scheduled;
	}

	public long getDelay() {
		return delay;
	}

	private boolean scheduled;
}
