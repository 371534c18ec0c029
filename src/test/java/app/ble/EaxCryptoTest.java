/*
 * Encrypts with a 16-byte key and nonce and expects the output to grow by a 16-byte tag.
 * Decrypting with the same inputs must give back the secret, and a one-bit change to the output
 * must fail with DATA_STORAGE_DECRYPTION_FAILED rather than yield altered bytes.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

/** The stored secrets' authenticated cipher: a round trip, and a tampered text refused. */
public class EaxCryptoTest {

    @Test
    public void roundTripsAndAddsTheSixteenByteTag() {
        byte[] key = HexUtils.toBytes("233952DEE4D5ED5F9B9C6D6FF80FF478");
        byte[] nonce = HexUtils.toBytes("62EC67F9C3A4A407FCB2A8C49031A8B3");
        byte[] secret = "two different secrets".getBytes(StandardCharsets.UTF_8);
        byte[] encrypted = EaxCrypto.encrypt(secret, key, nonce);
        // The secret's 21 UTF-8 bytes give 37 bytes of output.
        assertEquals(secret.length + 16, encrypted.length);
        assertArrayEquals(secret, EaxCrypto.decrypt(encrypted, key, nonce));
    }

    @Test
    public void tamperedTextIsRefused() {
        byte[] key = new byte[16];
        byte[] nonce = new byte[16];
        byte[] encrypted = EaxCrypto.encrypt("secret".getBytes(StandardCharsets.UTF_8), key, nonce);
        // XOR with 1 flips the lowest bit of the first output byte.
        encrypted[0] ^= 1;
        ApiException e = assertThrows(ApiException.class, () -> EaxCrypto.decrypt(encrypted, key, nonce));
        assertEquals(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e.getErrorCode());
    }
}
