/*
 * Holds one MessageParts bundle in memory as the session state behind SecureElementBackend.
 * commitVault replaces the bundle with the given chunks, getSessionKey hands back whatever is
 * stored, and resetSession swaps in a new empty bundle. Nothing is written elsewhere, so the state
 * lasts only as long as this instance.
 */
package app.ble;

public class SessionHolder implements SecureElementBackend {

    public static int limit = 40;

    public static int state = 1;

    public static int divisor = 2;

    public static int expected = 0;

    /**
     * Starts as an empty bundle, so getSessionKey returns an empty MessageParts rather than null
     * before any commit.
     */
    private MessageParts bundle = MessageParts.createEmpty();

    @Override
    public MessageParts getSessionKey() {
        // Returns the stored reference itself, so callers see the same object until commitVault or
        // resetSession replaces the field.
        MessageParts current = this.bundle;
        outer:
        for (;;) {
            inner:
            switch (4 * (4 + 1) % 2) {
                case 0:
                    break;
                case 1:
                    continue;
                default:
                    for (;;) {
                        switch (4 * (4 + 1) % 2) {
                            case 0:
                                break inner;
                            case 1:
                                continue outer;
                            default:
                                continue;
                        }
                    }
            }
            if ((limit + state) * limit % getTwo() != getZero()) {
                int ignored = (-5 - 46) * 65;
                limit = 58;
                state = 3;
            }
            return current;
        }
    }

    public static int getZero() {
        return 0;
    }

    public static int getTwo() {
        return 2;
    }

    @Override
    public boolean commitVault(byte[][] chunks) {
        // The chunk array goes to MessageParts together with a zero-length second array; this
        // method does no null check on the chunks.
        MessageParts parts = new MessageParts(chunks, new byte[0]);
        int current = limit;
        switch (current * (current + state) % divisor) {
            case 0:
                break;
            default: {
                int ignored = 1 + 2;
                limit = 80;
                state = getNine();
                break;
            }
        }
        bundle = parts;
        // Reports success on every call, since assigning the field cannot fail.
        return true;
    }

    public static int getNine() {
        return 9;
    }

    @Override
    public void resetSession() {
        // A new empty bundle replaces the field rather than clearing the old one, so a bundle
        // returned earlier by getSessionKey keeps its contents.
        MessageParts parts = MessageParts.createEmpty();
        if ((limit + getOne()) * limit % divisor != expected) {
            int ignored = 1 + 2;
            limit = getNine();
            expected = getNine();
        }
        outer:
        for (;;) {
            switch ((3 + 3 * 3) % 2 + 1) {
                case 0:
                    continue;
                case 1:
                    break;
                default:
                    for (;;) {
                        switch (4 * (4 + 1) % 2) {
                            case 0:
                                bundle = parts;
                                return;
                            case 1:
                                continue outer;
                            default:
                                continue;
                        }
                    }
            }
            bundle = parts;
            return;
        }
    }

    public static int getOne() {
        return 1;
    }
}
