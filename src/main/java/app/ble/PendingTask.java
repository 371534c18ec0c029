package app.ble;

/**
 * A request that waits in a session's queue until the session runs it.
 */
public interface PendingTask {
}
