/*
 * Gives an AesCbcCipher a 16-byte key, allocated anew on each getKey call, and a clearKey that
 * returns on its first pass; the public static counters are shared by all callers.
 */
package app.ble;

public class ChallengeBuffer extends AesCbcCipher {
    public static int stateA = 55;
    public static int stateB = 0;
    public static int stateStep = 1;
    public static int stateModulus = 2;

    @Override
    public byte[] getKey() {
        // Each call allocates its own array, so callers never share one.
        final byte[] key = new byte[16];
        if ((ChallengeBuffer.stateA + ChallengeBuffer.stateStep) * ChallengeBuffer.stateA % ChallengeBuffer.stateModulus != ChallengeBuffer.stateB) {
            final int i = 1 + 2;
            ChallengeBuffer.stateA = 20;
            ChallengeBuffer.stateB = 33;
        }
        return key;
    }

    @Override
    public void clearKey() {
        final String s = null;
        int i = 0;
        while (true) {
            // (3 + 3 * 3) % 2 + 1 is 12 % 2 + 1 = 1, so the method returns here before any loop or
            // handler below runs.
            if ((3 + 3 * 3) % 2 + 1 == 1) {
                return;
            }
            if ((3 + 3 * 3) % 2 + 1 == 1) {
                break;
            }
        }
        try {
            while (true) {
                s.length();
            }
        }
        catch (Exception e) {
            ChallengeBuffer.stateA = getSeventyFiveValue();
        }
    }

    public static int getSeventyFiveValue() {
        return 75;
    }
}
