/*
 * Encrypts and decrypts byte payloads with symmetric keys held in a process-wide KeyStore, one key
 * per CipherSpec name. internalEncrypt turns the caller's alias into a CipherSpec name, fetches or
 * generates that key, and streams the bytes through a cipher. The EncryptedPayload it returns
 * carries the ciphertext, the cipher's IV and the alias, which internalDecrypt uses to find the
 * key and rebuild the IV. resolveAlias moves to the next spec's alias with a fresh key, and
 * internalClear deletes every spec's key and one preferences entry; failures surface as
 * ApiException.
 */
package app.ble

import android.annotation.TargetApi
import android.content.SharedPreferences
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import app.ble.DataEncryption.CipherSpec
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.security.GeneralSecurityException
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.Key
import java.security.KeyStore
import java.security.KeyStoreException
import java.security.NoSuchAlgorithmException
import java.security.NoSuchProviderException
import java.security.UnrecoverableKeyException
import javax.crypto.Cipher
import javax.crypto.CipherOutputStream
import javax.crypto.KeyGenerator
import javax.crypto.NoSuchPaddingException
import javax.crypto.spec.IvParameterSpec
import kotlin.io.copyTo
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import strings.LookupStrings

@TargetApi(Build.VERSION_CODES.M)
open class SecureDataStore(
    private val preferences: SharedPreferences
) : DataStore() {
    private val logger: Logger = LoggerFactory.getLogger(SecureDataStore::class.java)

    /**
     * Each probe pairs a device check with a buffer size; the first probe whose check passes
     * supplies the size that runCipher copies with.
     */
    private val candidates = listOf(
        CandidateProbe(
            check = {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From API N upward this probe never matches, so the default size applies.
                    false
                } else {
                    // Matches if either the manufacturer or the brand equals the decoded value,
                    // ignoring case.
                    listOf(Build.MANUFACTURER, Build.BRAND).any { value ->
                        value.equals(StringDecoder.decode("", '\u00fb', '\u0001'), ignoreCase = true)
                    }
                }
            },
            priority = 2048
        )
    )

    /**
     * Evaluated once per instance; for example, a device passing the probe copies in 2048-byte
     * chunks, any other in 16384-byte chunks.
     */
    private val bufferSize = candidates.firstOrNull { it.check() }?.priority ?: 16384

    override fun isAvailable(): Boolean = false

    override fun internalEncrypt(plainText: ByteArray, alias: String): EncryptedPayload {
        try {
            // The payload records the spec's name rather than the caller's string, so decryption
            // later looks up the same key name.
            val actualAlias = CipherSpec.fromName(alias, CipherSpec.DEFAULT).name
            return buildPayload(plainText, getOrCreateKey(actualAlias), actualAlias)
        } catch (e: Exception) {
            // Any failure, including key lookup or generation, is wrapped with the
            // encryption-failed code.
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        }
    }

    override fun internalDecrypt(payload: EncryptedPayload): ByteArray {
        try {
            val alias = payload.alias
            // Uses the alias stored in the payload, not a resolved one, so ciphertext stays tied
            // to the key name it was made with.
            val key = getOrCreateKey(alias)
            return decryptBytes(payload.encryptedData, key, payload.iv)
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        }
    }

    override fun internalClear() {
        try {
            // Covers every CipherSpec value, so no key left by an earlier rotation remains.
            CipherSpec.values().forEach { spec ->
                deleteAlias(spec.name)
            }
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
        // The editor is obtained through reflection
        val editorMethod = SharedPreferences::class.java.getMethod(LookupStrings.resolve("", '&', '\u0001'))
        val result = try {
            try {
                editorMethod.invoke(preferences)
            } catch (e: InvocationTargetException) {
                // Unwraps the reflective wrapper so the ApiException carries the real cause.
                throw e.cause!!
            }
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
        val editor = result as SharedPreferences.Editor
        try {
            // Removes a single entry; commit writes it synchronously before returning.
            editor.remove(StringDecoder.decodeExtended("", '\u0019', 'S', '\u0002')).commit()
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    override fun resolveAlias(alias: String?): String {
        try {
            val cipherSpec = CipherSpec.fromName(alias, CipherSpec.DEFAULT)
            // The target is the spec after the current one; deleting it first means any data
            // encrypted under that alias's old key can no longer be decrypted.
            val target = cipherSpec.nextSpec().name
            // Replaces any existing key under the target alias with a fresh one
            deleteAlias(target)
            getOrCreateKey(target)
            return target
        } catch (e: Exception) {
            throw ApiException(InternalErrorCode.INTERNAL_ERROR, e)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun buildPayload(content: ByteArray, key: Key, alias: String): EncryptedPayload {
        return try {
            val cipher = createCipher()
            // No IV is passed, so the provider chooses one; it is read from cipher.iv after init
            // and stored in the payload.
            cipher.init(Cipher.ENCRYPT_MODE, key)
            EncryptedPayload(
                runCipher(cipher, content),
                cipher.iv,
                alias
            )
        } catch (e: InvalidKeyException) {
            // The message joins the alias with key metadata; when key.encoded is null the size
            // part falls back to a fixed decoded text.
            throw RuntimeException(
                StringDecoder.decode("", '\u00a4', '\u0001') + alias +
                    StringDecoder.decode("", 'O', '\u0001') + key.algorithm +
                    StringDecoder.decode("", '\u000f', '\u0005') + key.format +
                    StringDecoder.decodeExtended("", '\u00be', '\u00ae', '\u0000') +
                    (key.encoded?.size?.toString() ?: StringDecoder.decode("", '\u0099', '\u0004')),
                e
            )
        } catch (ex: GeneralSecurityException) {
            throw RuntimeException(ex)
        } catch (ex: IOException) {
            throw RuntimeException(ex)
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun decryptBytes(content: ByteArray, key: Key, iv: ByteArray): ByteArray {
        return try {
            val cipher = createCipher()
            // The IV must be the one recorded at encryption time.
            cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec(iv))
            runCipher(cipher, content)
        } catch (ex: GeneralSecurityException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        } catch (ex: IOException) {
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, ex)
        }
    }

    @Throws(IOException::class)
    private fun runCipher(cipher: Cipher, content: ByteArray): ByteArray {
        val inputStream = ByteArrayInputStream(content)
        val outputStream = ByteArrayOutputStream()
        // Closing the CipherOutputStream through use finishes the cipher and writes the final
        // block into outputStream, so it must close before toByteArray is read.
        CipherOutputStream(outputStream, cipher).use { cipherOutputStream ->
            inputStream.copyTo(cipherOutputStream, bufferSize)
        }
        inputStream.close()
        return outputStream.toByteArray()
    }

    @Throws(
        UnrecoverableKeyException::class,
        NoSuchAlgorithmException::class,
        KeyStoreException::class,
        NoSuchProviderException::class,
        InvalidAlgorithmParameterException::class
    )
    open fun getOrCreateKey(alias: String): Key {
        // Reads without a password; a key is generated if either the lookup returns null or the
        // alias is absent.
        var key: Key? = keyStore.getKey(alias, null)
        if (key == null || !keyStore.containsAlias(alias)) {
            key = generateKey(alias)
        }
        return key
    }

    /**
     * Returns a new Cipher on each call, so encryption and decryption never share cipher state.
     */
    @Throws(NoSuchPaddingException::class, NoSuchAlgorithmException::class)
    open fun createCipher(): Cipher = Cipher.getInstance(StringDecoder.decodeExtended("", '\u008d', '%', '\u0001'))

    open fun hasAlias(candidate: String): Boolean {
        return try {
            // A KeyStoreException is treated the same as a missing alias.
            keyStore.containsAlias(candidate)
        } catch (keyError: KeyStoreException) {
            false
        }
    }

    open fun deleteAlias(candidate: String) {
        // Deleting an alias that is not present returns at once; a KeyStoreException from
        // deleteEntry is ignored.
        if (!hasAlias(candidate)) {
            return
        }
        try {
            keyStore.deleteEntry(candidate)
        } catch (keyError: KeyStoreException) {
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Throws(NoSuchProviderException::class, NoSuchAlgorithmException::class, InvalidAlgorithmParameterException::class)
    open fun generateKey(alias: String): Key {
        val keyGenerator = KeyGenerator.getInstance(
            StringDecoder.decode("", '4', '\u0000'),
            StringDecoder.decode("", '$', '\u0003')
        )
        // Purpose 3 is encrypt (1) OR decrypt (2); a 128-bit key that needs no user
        // authentication, and with randomized encryption off a caller-supplied IV is accepted on
        // init.
        val spec = KeyGenParameterSpec.Builder(alias, 3)
            .setBlockModes(StringDecoder.decode("", '\u00e2', '\u0003'))
            .setEncryptionPaddings(StringDecoder.decodeExtended("", 'X', '\u0014', '\u0003'))
            .setUserAuthenticationRequired(false)
            .setRandomizedEncryptionRequired(false)
            .setKeySize(128)
            .build()
        // Initialising with the spec makes generateKey create the key inside the keystore under
        // the given alias.
        keyGenerator.init(spec)
        return keyGenerator.generateKey()
    }

    /**
     * A device check and the buffer size to use when it passes.
     */
    data class CandidateProbe(
        val check: () -> Boolean,
        val priority: Int
    )

    companion object {
        private val defaultText = StringDecoder.decodeExtended("", 'd', '\u00b2', '\u0000')
        private val separator = StringDecoder.decode("", '/', '\u0004')

        /**
         * Loaded once per process on first use and shared by all instances; Kotlin's default lazy
         * is synchronized.
         */
        private val keyStore: KeyStore by lazy { loadKeyStore() }

        private fun loadKeyStore(): KeyStore {
            try {
                val keyStore = KeyStore.getInstance(StringDecoder.decodeExtended("", '3', '\u009f', '\u0002'))
                // Loaded with no input stream, as provider-backed keystores expect.
                keyStore.load(null)
                return keyStore
            } catch (cause: Exception) {
                // A load failure is reported with the decryption-failed code whichever operation
                // triggered it.
                throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, cause)
            }
        }
    }
}
