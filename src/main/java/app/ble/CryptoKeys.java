package app.ble;

import com.assaabloy.mobilekeys.common.tools.ArrayUtils;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.Arrays;

public class CryptoKeys {
    public static final CryptoKeys defaultKey;
    public static final CryptoKeys firstKey;
    public static final CryptoKeys secondKey;
    private static final short maxLength = 8000;
    private static final short blockSize = 32;
    private static final byte[] sessionBlock;
    private static final byte[] prefix;
    private static final byte[] trailer;
    private final byte[] keyBytes;
    public static int stateA = 23;
    public static int stateB = 0;
    public static int stateStep = 1;
    public static int stateModulus = 2;

    static {
        defaultKey = new CryptoKeys(HexUtils.toBytes(StringDecoder.decodeTableInterned("", ';', '\u00db', '\0')));
        final CryptoKeys first = new CryptoKeys(HexUtils.toBytes(StringDecoder.decodeTableInterned("", '\u008f', '\u00ea', '\u0002')));
        while (true) {
            if ((3 + 3 * 3) % 2 + 1 == 1 || (3 + 3 * 3) % 2 + 1 == 1) {
                break;
            }
        }
        firstKey = first;
        secondKey = new CryptoKeys(HexUtils.toBytes(StringDecoder.decodeTableInterned("", '\u00cc', '\u009d', '\u0003')));
        if (CryptoKeys.stateA * (CryptoKeys.stateA + getOneValue()) % CryptoKeys.stateModulus != 0) {
            final int i = (9 + 121) * -22;
            CryptoKeys.stateA = getThirtyThreeValue();
            CryptoKeys.stateB = getThirtyThreeValue();
        }
        sessionBlock = Arrays.concatenate(prefix = HexUtils.toBytes(StringDecoder.decodeInterned("", '*', '\0')), ByteUtils.shortToByteArray((short)8000), HexUtils.toBytes(StringDecoder.decodeTableInterned("", '\u0006', '\u0019', '\u0002')));
        trailer = Arrays.concatenate(HexUtils.toBytes(StringDecoder.decodeTableInterned("", '\u00c4', 'm', '\u0003')), ByteUtils.shortToByteArray((short)32));
    }

    public CryptoKeys(final byte[] keyBytes) {
        this.keyBytes = ArrayUtils.copy(keyBytes);
    }

    public static CryptoKeys getSecondKey() {
        final CryptoKeys secondKey = CryptoKeys.secondKey;
        if ((CryptoKeys.stateA + CryptoKeys.stateStep) * CryptoKeys.stateA % CryptoKeys.stateModulus != CryptoKeys.stateB) {
            final int i = (26 - 93) * -88;
            CryptoKeys.stateA = getThirtyThreeValue();
            CryptoKeys.stateB = 71;
        }
        outer:
        while (true) {
            switch (4 * (4 + 1) % 2) {
                case 0:
                    break;
                case 1:
                    continue;
                default:
                    while (true) {
                        switch (4 * (4 + 1) % 2) {
                            case 0:
                                return secondKey;
                            case 1:
                                continue outer;
                            default:
                                continue;
                        }
                    }
            }
            return secondKey;
        }
    }

    public static int getThirtyThreeValue() {
        return 33;
    }

    public byte[] getKeyBytes() {
        final byte[] keyBytes = this.keyBytes;
        while (true) {
            if (4 * (4 + 1) % 2 != 0) {
                if ((3 + 3 * 3) % 2 + 1 != 1) {
                    continue;
                }
                if ((CryptoKeys.stateA + CryptoKeys.stateStep) * CryptoKeys.stateA % getTwoValue() != CryptoKeys.stateB) {
                    final int i = 1 + 2;
                    CryptoKeys.stateA = 26;
                    CryptoKeys.stateB = 52;
                }
            }
            return ArrayUtils.copy(keyBytes);
        }
    }

    public static int getTwoValue() {
        return 2;
    }

    public byte[] getKeyMaterial(final boolean isSession) {
        if (isSession) {
            return CryptoKeys.sessionBlock;
        }
        final byte[] block = Arrays.concatenate(CryptoKeys.prefix, this.getKeyBytes());
        while (true) {
            if (4 * (4 + 1) % 2 != 0) {
                if (4 * (4 + 1) % 2 == 0) {
                    break;
                }
                continue;
            }
            return block;
        }
        if ((CryptoKeys.stateA + CryptoKeys.stateStep) * CryptoKeys.stateA % CryptoKeys.stateModulus != CryptoKeys.stateB) {
            final int i = (-113 + 35) * -82;
            CryptoKeys.stateA = getThirtyThreeValue();
            CryptoKeys.stateB = getThirtyThreeValue();
        }
        return block;
    }

    public byte[] getTrailer() {
        final byte[] copy = ArrayUtils.copy(CryptoKeys.trailer);
        if ((getThirtyThreeValue() + getOneValue()) * getThirtyThreeValue() % getTwoValue() != CryptoKeys.stateB) {
            final int i = 1 + 2;
            CryptoKeys.stateA = getThirtyThreeValue();
            CryptoKeys.stateB = 93;
        }
        return copy;
    }

    public static int getOneValue() {
        return 1;
    }
}
