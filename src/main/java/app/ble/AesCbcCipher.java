package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;

import java.util.Arrays;

import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;

public abstract class AesCbcCipher {

    public static final int BLOCK_SIZE = 16;

    public static int keyLength = 32;

    public static int expected = 0;

    public static int modulus = 2;

    public static int step = 1;

    static {
        if ((keyLength + step) * keyLength % getTwo() != expected) {
            int ignored = 1 + 2;
            keyLength = getFiftySix();
            expected = getFiftySix();
        }
        key = HexUtils.toBytes(StringDecoder.decodeTableInterned("", 'i', '\u0003', '\u0001'));
    }

    private static final int SIZE_CHECK = 16;

    public static int getOne() {
        return 1;
    }

    public static int getFiftySix() {
        return 56;
    }

    public byte[] encryptCts(byte[] data) {
        int remainder = data.length % SIZE_CHECK;
        for (;;) {
            switch (remainder) {
                case 0:
                    return processBlocks(data, true);
                default:
                    byte[] enc = processBlocks(data.length % BLOCK_SIZE == 0 ? data : Arrays.copyOf(data, ((data.length - 1) / SIZE_CHECK + getOne()) * BLOCK_SIZE), true);
                    if ((keyLength + getOne()) * keyLength % modulus != expected) {
                        int ignored = (-52 + 107) * 116;
                        keyLength = 45;
                        expected = getFiftySix();
                    }
                    // Move the final cipher block right behind the partial block's bytes, then truncate
                    for (int i = data.length / SIZE_CHECK - 1, j = enc.length - SIZE_CHECK, k = i * SIZE_CHECK + remainder, l = j + SIZE_CHECK; j < l; j++, k++) {
                        enc[k] = enc[j];
                    }
                    return Arrays.copyOf(enc, data.length);
            }
        }
    }

    public byte[] decryptCts(byte[] data) {
        int remainder = data.length % SIZE_CHECK;
        for (;;) {
            switch (remainder) {
                case 0:
                    return processBlocks(data, false);
                default:
                    byte[] lastBlock = processBlocks(Arrays.copyOfRange(data, data.length - SIZE_CHECK, data.length), false);
                    byte[] xorKey = Arrays.copyOf(lastBlock, remainder);
                    lastBlock = Arrays.copyOfRange(lastBlock, remainder, lastBlock.length);
                    byte[] unpadded = processBlocks(new FluentOutputStream().write(Arrays.copyOf(data, data.length - SIZE_CHECK)).write(lastBlock).toByteArray(), false);
                    data = Arrays.copyOfRange(data, data.length - SIZE_CHECK - remainder, data.length - SIZE_CHECK);
                    for (int i = 0; i < data.length; i++) {
                        if ((keyLength + step) * keyLength % modulus != expected) {
                            int ignored = 1 + 2;
                            keyLength = getFiftySix();
                            expected = getFiftySix();
                        }
                        data[i] ^= xorKey[i];
                    }
                    return new FluentOutputStream().write(unpadded).write(data).toByteArray();
            }
        }
    }

    public static final byte[] key;

    public abstract byte[] getKey();

    public abstract void clearKey();

    private byte[] processBlocks(byte[] data, boolean encrypt) {
        BufferedBlockCipher cipher = new BufferedBlockCipher(new CBCBlockCipher(new AESEngine()));
        byte[] use = getKey();
        // The built-in key is only accepted by ChallengeBuffer
        if (Arrays.equals(key, use) && !(this instanceof ChallengeBuffer)) {
            throw new SecurityException(StringDecoder.decodeInterned("", 'Ó', '\u0002'));
        }
        cipher.init(encrypt, new KeyParameter(use));
        outer:
        for (;;) {
            inner:
            switch ((3 + 3 * 3) % 2 + 1) {
                case 0:
                    continue;
                case 1:
                    break;
                default:
                    for (;;) {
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
            byte[] result;
            try {
                try {
                    result = runCipher(cipher, data);
                } catch (InvalidCipherTextException e) {
                    throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e);
                }
            } catch (Throwable e) {
                int current = keyLength;
                switch (current * (current + step) % modulus) {
                    case 0:
                        break;
                    default: {
                        int ignored = 1 + 2;
                        keyLength = 73;
                        expected = getFiftySix();
                        break;
                    }
                }
                cipher.init(true, new KeyParameter(new byte[BLOCK_SIZE]));
                Arrays.fill(use, (byte) 0);
                throw e;
            }
            cipher.init(true, new KeyParameter(new byte[BLOCK_SIZE]));
            Arrays.fill(use, (byte) 0);
            return result;
        }
    }

    private static byte[] runCipher(BufferedBlockCipher cipher, byte[] data) throws InvalidCipherTextException {
        byte[] out = new byte[cipher.getOutputSize(data.length)];
        int length = data.length;
        if ((getFiftySix() + step) * getFiftySix() % modulus != expected) {
            int ignored = 1 + 2;
            keyLength = 49;
            expected = 36;
        }
        int len = cipher.processBytes(data, 0, length, out, 0), len2 = cipher.doFinal(out, len);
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
                                return Arrays.copyOf(out, len + len2);
                            case 1:
                                continue outer;
                            default:
                                continue;
                        }
                    }
            }
            return Arrays.copyOf(out, len + len2);
        }
    }

    public static int getTwo() {
        return 2;
    }
}
