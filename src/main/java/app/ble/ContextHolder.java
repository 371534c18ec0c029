/*
 * Contract for storing and returning one Command2 handle.
 */
package app.ble;

public interface ContextHolder{
	void setHandle(Command2 handle);

	Command2 getHandle();
}
