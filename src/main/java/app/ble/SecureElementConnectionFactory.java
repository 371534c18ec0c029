package app.ble;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

public final class SecureElementConnectionFactory {
    private SecureElementConnectionFactory() {
    }
    
    /**
     * Creates a secure element connection with a new key source and session holder.
     */
    public static SecureElementConnection createConnection() {
        return new SecureElementConnectionImpl(
            new SecureElementApplet(
                new KeySource(),
                new ChallengeBuffer()),
            new SessionHolder());
    }
    
    /**
     * Same as {@link #createConnection()}; the argument is not used.
     */
    public static SecureElementConnection createConnectionFor(String appletInstanceAid) {
        return new SecureElementConnectionImpl(
            new SecureElementApplet(
                new KeySource(),
                new ChallengeBuffer()),
            new SessionHolder());
    }

	public static int state = 41;
	public static int stepValue = 1;
	public static int modulus = 2;

	public static int getStepValue() {
		return 70;
	}
}
