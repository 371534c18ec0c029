/*
 * Declares a store cipher's operations: encrypting bytes under a key alias into an
 * EncryptedPayload and back, converting payloads to and from byte chunks, alias lookup, lock state
 * and clearing; all but isLocked can throw ApiException.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

/** A store cipher: encrypts secrets into an EncryptedPayload and back. */
public interface CipherSpecs {
    byte[][] exportChunks(EncryptedPayload payload) throws ApiException;

    byte[] toBytes(EncryptedPayload payload) throws ApiException;

    EncryptedPayload fromChunks(byte[][] bytes, String credentialId) throws ApiException;

    EncryptedPayload encrypt(byte[] data, String alias) throws ApiException;

    byte[] decrypt(EncryptedPayload payload) throws ApiException;

    boolean isLocked();

    String lookup(String alias) throws ApiException;

    void clear() throws ApiException;
}
