/*
 * Carries cipher text, its IV and the key alias together, and converts both byte arrays to and
 * from text: the string constructor decodes each part in the encoding its Part names, and
 * encodeFirst and encodeSecond encode the cipher text and the IV.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.bouncycastle.util.encoders.Base64;

/** Cipher text, its IV and the key alias it was made under; stored as text in one of two encodings. */
public class EncryptedPayload {
    /** Text encoding of a stored value: PRIMARY is Base64, SECONDARY is hex. */
    public enum Part { PRIMARY, SECONDARY }

    private final byte[] encryptedData;
    private final byte[] iv;
    private final String alias;

    /**
     * The arrays are kept as given, not copied.
     */
    public EncryptedPayload(byte[] encryptedData, byte[] iv, String alias) {
        this.encryptedData = encryptedData;
        this.iv = iv;
        this.alias = alias;
    }

    public EncryptedPayload(String data, Part dataPart, String iv, Part ivPart, String alias) throws ApiException {
        this(decode(data, dataPart), decode(iv, ivPart), alias);
    }

    private static byte[] decode(String text, Part part) throws ApiException {
        try {
            return part == Part.PRIMARY ? Base64.decode(text) : HexUtils.toBytes(text);
        } catch (RuntimeException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    private static String encode(byte[] bytes, Part part) {
        // A null array encodes to null rather than failing.
        if (bytes == null) return null;
        return part == Part.PRIMARY ? Base64.toBase64String(bytes) : HexUtils.toHex(bytes);
    }

    public byte[] getEncryptedData() {
        return encryptedData;
    }

    public byte[] getIv() {
        return iv;
    }

    public String getAlias() {
        return alias;
    }

    public String encodeFirst(Part part) {
        return encode(encryptedData, part);
    }

    public String encodeSecond(Part part) {
        return encode(iv, part);
    }
}
