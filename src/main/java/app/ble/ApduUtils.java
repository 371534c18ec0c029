package app.ble;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/**
 * Utility methods for working with APDU commands in the SEOS protocol.
 */
public final class ApduUtils {

    private static final byte[] AID_PREFIX = HexUtils.toBytes(StringDecoder.decodeInterned("", '\u00a9', '\0'));

    private static final int FCI_TAG = 0x6F;

    private static final int DF_NAME_TAG = 0x84;

    private ApduUtils() {
    }

    /**
     * Checks if the provided Application Identifier (AID) matches the SEOS AID or has a SEOS prefix.
     * 
     * @param aid The Application Identifier to check
     * @return True if the AID is a valid SEOS AID or has a SEOS prefix, false otherwise
     */
    public static boolean isSeosAid(byte[] aid) {
        return Arrays.equals(SeosConstants.getSeosAppletAid(), aid) || hasSeosPrefix(aid);
    }

    /**
     * Checks if the provided byte array is longer than the prefix and starts with it.
     * 
     * @param aid The data to check for the prefix
     * @return True if the data has the prefix, false otherwise
     */
    public static boolean hasSeosPrefix(byte[] aid) {
        return aid.length > AID_PREFIX.length && Arrays.equals(AID_PREFIX, Arrays.copyOf(aid, AID_PREFIX.length));
    }

    /**
     * Builds a File Control Information (FCI) response according to ISO 7816-4.
     * The response includes a 0x6F tag, length, 0x84 tag with DF name and the data, and a success status word.
     * 
     * @return An ApduResult containing the FCI response data
     */
    public static ApduResult buildFciResponse(byte[] data) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        os.write(FCI_TAG); // tag
        os.write(data.length + 2); // length of the whole data
        os.write(DF_NAME_TAG); // 84 tag
        os.write(data.length);
        os.write(data, 0, data.length);
        os.write(StatusWord.NO_ERROR.toBytes(), 0, 2);
        return new ApduResult(os.toByteArray());
    }
}
