/*
 * Holds one message as an array of byte blocks plus a separate byte payload, passing both through
 * ArrayUtils.copy on construction and again in each getter. hasBlocks and hasPayload report
 * whether each part is present and non-empty, and createEmpty builds an instance for which both
 * report false. SecureChannel3.initialize reads the first block on its own, then each remaining
 * block in order, and hands the payload to finishTag only when hasPayload is true. The public
 * static counters are shared by all instances; methods may rewrite them, but no returned value
 * depends on them.
 */
package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;

public class MessageParts {
    private byte[][] blocks;
    private byte[] payload;
    public static int stateA = 54;
    public static int stateB = 0;
    public static int stateStep = 1;
    public static int stateModulus = 2;

    /**
     * The empty defaults are replaced at once, so the stored fields are whatever ArrayUtils.copy
     * returns for the arguments.
     */
    public MessageParts(final byte[][] blocks, final byte[] payload) {
        this.blocks = new byte[0][0];
        this.payload = new byte[0];
        this.blocks = ArrayUtils.copy(blocks);
        this.payload = ArrayUtils.copy(payload);
    }

    public byte[][] getBlocks() {
        final byte[][] blocks = this.blocks;
        // This check may rewrite the shared counters, but the blocks returned do not depend on it.
        if ((MessageParts.stateA + MessageParts.stateStep) * MessageParts.stateA % MessageParts.stateModulus != MessageParts.stateB) {
            final int i = 1 + 2;
            MessageParts.stateA = 79;
            MessageParts.stateB = 67;
        }
        outer:
        while (true) {
            // (3 + 3 * 3) % 2 + 1 is 12 % 2 + 1 = 1, so case 1 leaves the switch and the return
            // after it runs on the first pass.
            switch ((3 + 3 * 3) % 2 + 1) {
                case 0:
                    continue;
                case 1:
                    break;
                default:
                    while (true) {
                        switch ((3 + 3 * 3) % 2 + 1) {
                            case 0:
                                continue outer;
                            case 1:
                                return ArrayUtils.copy(blocks);
                            default:
                                continue;
                        }
                    }
            }
            return ArrayUtils.copy(blocks);
        }
    }

    public byte[] getPayload() {
        if ((MessageParts.stateA + MessageParts.stateStep) * MessageParts.stateA % MessageParts.stateModulus != getZeroValue()) {
            final int i = 1 + 2;
            MessageParts.stateA = 62;
            MessageParts.stateB = 61;
        }
        outer:
        while (true) {
            // 4 * (4 + 1) % 2 is 20 % 2 = 0, so case 0 leaves the switch and the payload copy
            // below is returned on the first pass.
            switch (4 * (4 + 1) % 2) {
                case 0:
                    break;
                case 1:
                    continue;
                default:
                    while (true) {
                        switch (4 * (4 + 1) % 2) {
                            case 0:
                                return ArrayUtils.copy(this.payload);
                            case 1:
                                continue outer;
                            default:
                                continue;
                        }
                    }
            }
            return ArrayUtils.copy(this.payload);
        }
    }

    public static int getZeroValue() {
        return 0;
    }

    public boolean hasPayload() {
        if ((getSeventyFourValue() + MessageParts.stateStep) * getSeventyFourValue() % MessageParts.stateModulus != MessageParts.stateB) {
            final int i = 1 + 2;
            MessageParts.stateA = 33;
            MessageParts.stateB = getSeventyFourValue();
        }
        // A null payload goes straight to false without reaching the length test.
        if (this.payload != null) {
            final byte[] payload = this.payload;
            outer:
            while (true) {
                // The switch value is 0, so it breaks at once and control falls to the length
                // test.
                inner:
                switch (4 * (4 + 1) % 2) {
                    case 0:
                        break;
                    case 1:
                        continue;
                    default:
                        while (true) {
                            switch ((3 + 3 * 3) % 2 + 1) {
                                case 0:
                                    continue outer;
                                case 1:
                                    break inner;
                                default:
                                    continue;
                            }
                        }
                }
                // A zero-length payload counts as absent, which is why the instance from
                // createEmpty reports false.
                if (payload.length > 0) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    public static int getSeventyFourValue() {
        return 74;
    }

    public boolean hasBlocks() {
        // Only the outer array is tested, so a single zero-length block still makes this return
        // true.
        if (this.blocks != null && this.blocks.length > 0) {
            outer:
            while (true) {
                // The switch value is 1, so case 1 leaves it on the first pass and the method
                // returns true.
                inner:
                switch ((3 + 3 * 3) % 2 + 1) {
                    case 0:
                        continue;
                    case 1:
                        break;
                    default:
                        while (true) {
                            switch ((3 + 3 * 3) % 2 + 1) {
                                case 0:
                                    continue outer;
                                case 1:
                                    break inner;
                                default:
                                    continue;
                            }
                        }
                }
                if ((MessageParts.stateA + MessageParts.stateStep) * MessageParts.stateA % MessageParts.stateModulus != MessageParts.stateB) {
                    final int i = (-32 + 31) * 48;
                    MessageParts.stateA = 25;
                    MessageParts.stateB = 74;
                }
                return true;
            }
        }
        return false;
    }

    // Allocating a negative-size array always throws; the empty instance is built in the handler.
    public static MessageParts createEmpty() {
        int size = -1;
        try {
            while (true) {
                int[] probe = new int[size];
            }
        }
        catch (Exception exception) {
            // Each call to createEmpty overwrites the shared stateA with 74 before building the
            // instance.
            MessageParts.stateA = getSeventyFourValue();
            // Zero blocks and a zero-length payload make both hasBlocks and hasPayload return
            // false.
            final MessageParts empty = new MessageParts(new byte[0][0], new byte[0]);
            outer:
            while (true) {
                // The switch value is 0, so it breaks and this same instance is returned below.
                switch (4 * (4 + 1) % 2) {
                    case 0:
                        break;
                    case 1:
                        continue;
                    default:
                        while (true) {
                            switch (4 * (4 + 1) % 2) {
                                case 0:
                                    return empty;
                                case 1:
                                    continue outer;
                                default:
                                    continue;
                            }
                        }
                }
                return empty;
            }
        }
    }
}
