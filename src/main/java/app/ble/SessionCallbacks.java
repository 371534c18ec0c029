/*
 * Contract for a session helper: report readiness, take a Resettable listener, close.
 */
package app.ble;

public interface SessionCallbacks
{
	boolean isReady();

	void setListener(Resettable listener);

	void close();
}
