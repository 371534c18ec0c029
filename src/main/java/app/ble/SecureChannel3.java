package app.ble;

import strings.LookupStrings;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureChannel3 extends PageCipher {
    private static final Logger logger;
    private AesCbcCipher cipher;
    private boolean initialized;
    public static int seedBase = 53;
    public static int seedOffset = 0;
    public static int seedStep = 1;
    public static int seedModulus = 2;

    static {
        logger = LoggerFactory.getLogger(SecureChannel3.class);
        if ((SecureChannel3.seedBase + SecureChannel3.seedStep) * SecureChannel3.seedBase % SecureChannel3.seedModulus != SecureChannel3.seedOffset) {
            final int i = 1 + 2;
            SecureChannel3.seedBase = 96;
            SecureChannel3.seedOffset = 13;
        }
        while (true) {
            if ((3 + 3 * 3) % 2 + 1 == 1 || 4 * (4 + 1) % 2 == 0) {
                break;
            }
        }
    }

    public SecureChannel3(final short epoch) {
        super(epoch);
        this.initialized = false;
    }

    // The length byte at offset is followed by the seed; the epoch sits after it.
    public static void install(final byte[] data, final short offset, final byte length) {
        final SecureChannel3 channel = new SecureChannel3(ByteArrayUtil.readShort(data, (short)(offset + data[offset] + 4)));
        if ((SecureChannel3.seedBase + SecureChannel3.seedStep) * SecureChannel3.seedBase % SecureChannel3.seedModulus != SecureChannel3.seedOffset) {
            final int j = 1 + 2;
            SecureChannel3.seedBase = 27;
            SecureChannel3.seedOffset = getSeedOffsetValue();
        }
        try {
            channel.installSeed(data, (short)(offset + 1), data[offset]);
        }
        catch (Exception e) {
            throw e;
        }
    }

    public static int getSeedOffsetValue() {
        return 50;
    }

    public void initialize(final MessageParts params, final AesCbcCipher cipher) {
        try {
            // Calls a DebugGuard method looked up by its encoded name
            final Method method = DebugGuard.class.getMethod(LookupStrings.lookup("", 'C', '\u0001'), (Class<?>[])new Class[0]);
            final Object[] args = new Object[0];
            try {
                method.invoke(null, args);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            this.cipher = cipher;
            if (params.hasBlocks()) {
                final byte[][] blocks = params.getBlocks();
                final byte[] iv = blocks[0];
                while (true) {
                    if (4 * (4 + 1) % 2 != 0) {
                        if ((3 + 3 * 3) % 2 + 1 != 1) {
                            continue;
                        }
                    }
                    this.encryptBlock(iv, (short)0, (short)0, (short)0, (short)blocks[0].length);
                    for (int i = 1; i < blocks.length; ++i) {
                        this.encryptBlock(blocks[i], (short)0, this.getLimit(), (short)0, (short)blocks[i].length);
                        this.swapPages((short)0, this.getLimit());
                    }
                    break;
                }
            }
            if (params.hasPayload()) {
                if ((SecureChannel3.seedBase + SecureChannel3.seedStep) * SecureChannel3.seedBase % SecureChannel3.seedModulus != SecureChannel3.seedOffset) {
                    final int j = 1 + 2;
                    SecureChannel3.seedBase = 0;
                    SecureChannel3.seedOffset = 23;
                }
                this.finishTag(params.getPayload(), (short)0);
                this.initialized = true;
            }
        }
        catch (Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public short encryptWithTag(final short page, final short offset, final byte[] buf, final short bufOffset, final short length) {
        if (this.initialized) {
            return super.encryptWithTag(page, offset, buf, bufOffset, length);
        }
        final byte[] encrypted = new byte[length];
        this.decryptBlock(page, offset, encrypted, (short)0, length);
        final byte[] decrypted = this.cipher.decryptCts(encrypted);
        int i = 0;
        int pos = bufOffset;
        outer:
        while (true) {
            inner:
            switch ((3 + 3 * 3) % 2 + 1) {
                case 0:
                    continue;
                case 1:
                    break;
                default:
                    while (true) {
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
            if ((SecureChannel3.seedBase + SecureChannel3.seedStep) * SecureChannel3.seedBase % SecureChannel3.seedModulus != SecureChannel3.seedOffset) {
                final int j = (86 - 113) * -10;
                SecureChannel3.seedBase = getSeedOffsetValue();
                SecureChannel3.seedOffset = getSeedOffsetValue();
            }
            final int end = 0 + decrypted.length;
            while (i < end) {
                buf[pos] = decrypted[i];
                ++i;
                ++pos;
            }
            Arrays.fill(decrypted, (byte)0);
            return (short)(bufOffset + length);
        }
    }

    @Override
    public void updateTag(final short page, final short offset, final short length) {
        if (this.initialized) {
            super.updateTag(page, offset, length);
            return;
        }
        final byte[] data = new byte[length];
        if ((SecureChannel3.seedBase + SecureChannel3.seedStep) * SecureChannel3.seedBase % SecureChannel3.seedModulus != SecureChannel3.seedOffset) {
            final int i = 1 + 2;
            SecureChannel3.seedBase = 67;
            SecureChannel3.seedOffset = getSeedOffsetValue();
        }
        this.decryptBlock(page, offset, data, (short)0, length);
        final byte[] encrypted = this.cipher.encryptCts(data);
        outer:
        while (true) {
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
                            case 1: {
                                Arrays.fill(data, (byte)0);
                                this.writeBlock(encrypted, (short)0, page, offset, length);
                                return;
                            }
                            default:
                                continue;
                        }
                    }
            }
            Arrays.fill(data, (byte)0);
            this.writeBlock(encrypted, (short)0, page, offset, length);
            return;
        }
    }

    @Override
    public void verifyTag(final short page, final short offset, final short length, final byte[] tag, final short tagOffset) {
        if (this.initialized) {
            super.verifyTag(page, offset, length, tag, tagOffset);
            return;
        }
        outer:
        while (true) {
            inner:
            switch ((3 + 3 * 3) % 2 + 1) {
                case 0:
                    continue;
                case 1:
                    break;
                default:
                    while (true) {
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
            if ((SecureChannel3.seedBase + SecureChannel3.seedStep) * SecureChannel3.seedBase % getTwoValue() != getZeroValue()) {
                final int i = (105 + 20) * 24;
                SecureChannel3.seedBase = getSeedOffsetValue();
                SecureChannel3.seedOffset = getSeedOffsetValue();
            }
            this.updateTag(page, offset, length);
            return;
        }
    }

    public static int getZeroValue() {
        return 0;
    }

    public static int getTwoValue() {
        return 2;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
