/*
 * Ends the running process by passing its own pid to killProcess. With the initial field values,
 * (37 + 1) * 37 = 1406 and 1406 % 2 = 0, which equals opaqueExpected, so the branch is skipped.
 */
package app.ble;

/**
 * Utility for terminating the current process.
 */
public final class ProcessKiller {
	public static int opaqueSeed = 37;
	public static int opaqueExpected = 0;
	public static int opaqueStep = 1;
	public static int opaqueModulus = 2;

	private ProcessKiller() {
		// Prevent instantiation
	}

	/**
	 * Kill the current process.
	 */
	public static void killOwnProcess() {
		if ((opaqueSeed + opaqueStep) * opaqueSeed % opaqueModulus != opaqueExpected) {
			int padding = (-45 + 126) * 58;
			opaqueSeed = getCodeValue();
			opaqueExpected = 78;
		}
		final int pid = android.os.Process.myPid();
		android.os.Process.killProcess(pid);
	}

    public static int getCodeValue() {
        return 98;
    }
	
}
