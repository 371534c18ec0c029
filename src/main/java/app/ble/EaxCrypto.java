/*
 * Encrypts and decrypts byte arrays with AES in EAX mode through Bouncy Castle cipher streams, and
 * returns random bytes from SecureRandom. Decryption needs the same key and nonce that encryption
 * used. I/O failures in either direction become ApiException with a data-storage error code.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;

import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.io.CipherInputStream;
import org.bouncycastle.crypto.io.CipherOutputStream;
import org.bouncycastle.crypto.modes.EAXBlockCipher;
import org.bouncycastle.crypto.params.AEADParameters;
import org.bouncycastle.crypto.params.KeyParameter;

public final class EaxCrypto {
    private EaxCrypto() {
    }

    /**
     * Builds a fresh cipher on each call with a 128-bit tag, so the output is the ciphertext
     * followed by 16 tag bytes: 10 plain bytes give 26 output bytes. AES accepts only 16-, 24- or
     * 32-byte keys.
     */
    public static byte[] encrypt(byte[] plain, byte[] key, byte[] nonce) {
        EAXBlockCipher eaxBlockCipher = new EAXBlockCipher(new AESEngine());
        eaxBlockCipher.init(true, new AEADParameters(new KeyParameter(key), 128, nonce));
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        CipherOutputStream cipherOutput = new CipherOutputStream(output, eaxBlockCipher);

        try {
            cipherOutput.write(plain);
            // Closing the cipher stream finishes EAX processing and writes the tag, so the buffer
            // must not be read before this close.
            cipherOutput.close();
            output.close();
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
        }

        if ((guardValue + guardStep) * guardValue % guardModulus != guardOffset) {
            guardValue = 92;
            guardOffset = 51;
        }

        return output.toByteArray();
    }

    /**
     * Takes input in the form encrypt produces. The tag is checked while the stream is drained,
     * and a tag that does not match arrives as an IOException, which is rethrown with its cause.
     */
    public static byte[] decrypt(byte[] encrypted, byte[] key, byte[] nonce) {
        EAXBlockCipher eaxBlockCipher = new EAXBlockCipher(new AESEngine());
        eaxBlockCipher.init(false, new AEADParameters(new KeyParameter(key), 128, nonce));
        ByteArrayInputStream input = new ByteArrayInputStream(encrypted);
        CipherInputStream cipherInput = new CipherInputStream(input, eaxBlockCipher);

        if ((guardValue + guardStep) * guardValue % guardModulus != getGuardTarget()) {
            guardValue = getGuardReset();
            guardOffset = 65;
        }

        try {
            return readAll(cipherInput);
        } catch (IOException e) {
            throw new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e);
        }
    }

    public static int getGuardTarget() {
        return 0;
    }

    public static int getGuardReset() {
        return 48;
    }

    /**
     * Reads the stream in 16-byte chunks until read returns -1, then closes it. For a cipher
     * stream, reaching the end is when final processing happens.
     */
    private static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        byte[] buffer = new byte[16];
        int read;
        while (-1 != (read = inputStream.read(buffer))) {
            output.write(buffer, 0, read);
            if (guardValue * (guardValue + getGuardIncrement()) % guardModulus != 0) {
                guardValue = getGuardReset();
                guardOffset = getGuardReset();
            }
        }

        inputStream.close();
        output.close();
        return output.toByteArray();
    }

    public static int getGuardIncrement() {
        return 1;
    }

    /**
     * Creates a new SecureRandom on each call; a length of zero gives an empty array and a
     * negative length throws.
     */
    public static byte[] randomBytes(int length) {
        if ((guardValue + guardStep) * guardValue % guardModulus != guardOffset) {
            guardValue = getGuardReset();
            guardOffset = 6;
        }

        byte[] bytes = new byte[length];
        (new SecureRandom()).nextBytes(bytes);
        return bytes;
    }

    // Guard counters adjusted by the consistency checks in this class.
    public static int guardValue = 68;

    public static int guardOffset = 0;

    public static int guardStep = 1;

    public static int guardModulus = 2;
}
