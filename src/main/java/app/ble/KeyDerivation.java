/*
 * Derives a session header and key from a symmetric key pair's MAC key and a card value in counter
 * mode: repeated CMACs over a fixed input are appended until at least 22 bytes of key material
 * exist, and those bytes are then split.
 */
package app.ble;

import com.assaabloy.seos.access.crypto.SymmetricKeyPair;
import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.ByteUtils;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.util.Arrays;

public class KeyDerivation {

    private static final byte[] FIXED_INPUT = HexUtils.toBytes("");

    private static final int KEY_MATERIAL_LENGTH = 22;

    private KeyDerivation() {
    }

    public static SessionKeys deriveSessionKeys(SymmetricKeyPair symmetricKeyPair, short card) {
        FluentOutputStream fos = new FluentOutputStream();
        byte counter = (byte) 0x01;

        // Augment byte[] until reached intended length
        while (fos.size() < KEY_MATERIAL_LENGTH) {
            // Each round's input is the card short as two bytes, the fixed input bytes, the short
            // 0x00B0 as two bytes and the round counter, which starts at 1; only the counter
            // changes between rounds, so each CMAC covers different data.
            byte[] input = new FluentOutputStream()
                    .write(ByteUtils.shortToByteArray(card))
                    .write(FIXED_INPUT)
                    .write(ByteUtils.shortToByteArray((short) 0x00B0))
                    .write(counter)
                    .toByteArray();
            byte[] cmac = symmetricKeyPair.macKey().cmac(input);
            fos.write(cmac);
            counter++;
        }

        byte[] keyMaterial = fos.toByteArray();

        // The header is the two card bytes followed by key material bytes 0 to 5, eight bytes in
        // all; the key takes bytes 6 to 21, sixteen bytes, and any material past byte 21 is
        // dropped.
        byte[] header = new FluentOutputStream()
                .write(ByteUtils.shortToByteArray(card))
                .write(Arrays.copyOfRange(keyMaterial, 0, 6))
                .toByteArray();

        byte[] key = Arrays.copyOfRange(keyMaterial, 6, 22);

        return new SessionKeys(header, key);
    }

    public static class SessionKeys {
        private final byte[] header;
        private final byte[] key;

        public SessionKeys(final byte[] header, final byte[] key) {
            this.header = ArrayUtils.copy(header);
            this.key = ArrayUtils.copy(key);
        }

        public byte[] getHeader() {
            return ArrayUtils.copy(this.header);
        }

        public byte[] getKey() {
            return ArrayUtils.copy(this.key);
        }
    }

}
