/*
 * Moves stored key material from one set of preference entries into another and reports the
 * outcome through resolveStatus. resolveStatus gets the preferences, checks a stored count, picks
 * a CipherStore and runs three steps in order. loadEncryptedKey decrypts the old blob, parseBlocks
 * splits it into chunks, and storeKeys re-encrypts those chunks and writes them with an Adler-32
 * checksum. Only after that write commits does clearStoredKeys remove the old entries.
 * SharedPreferences and Context methods are called by reflection, using names from LookupStrings.
 * The guard checks read and rewrite static companion fields, but no result depends on them.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import strings.LookupStrings
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import com.assaabloy.seos.access.internal.util.FluentOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.util.Arrays
import java.util.zip.Adler32
import org.bouncycastle.asn1.ASN1InputStream
import org.bouncycastle.asn1.DERApplicationSpecific
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Acts as a CredentialProvider, and its context is used both to open the preferences and to build
 * the default key store.
 */
class SecureKeyManager(private val context: Context) : CredentialProvider {
    private val logger: Logger = LoggerFactory.getLogger(SecureKeyManager::class.java)

    /**
     * Returns UNKNOWN when the stored int under thirdKey is missing or not positive, so there is
     * nothing to move. It returns FAILURE when decryption yields null or either commit fails. It
     * returns SUCCESS only when the new entries are written and the old ones removed. An
     * ApiException from the key store, or any exception rethrown by a reflective call, passes
     * straight to the caller.
     */
    @Throws(ApiException::class)
    override fun resolveStatus(): CredentialProvider.ValidationResult {
        // With the defaults guardState 92 and guardStep 1, (93 * 92) % 2 is 0, which equals
        // guardMarker 0, so the fields are left unchanged.
        if ((guardState + guardStep) * guardState % guardModulus != guardMarker) {
            guardState = stateSeed()
            guardMarker = stateSeed()
        }
        // One preferences instance is shared by every step, so the reads and both editors act on
        // the same file.
        val prefs = getPreferences(context)
        if (prefs.getInt(thirdKey, 0) > 0) {
            val keyStore = selectKeyStore(prefs)
            val rawKey = loadEncryptedKey(prefs, keyStore)
                    ?: return CredentialProvider.ValidationResult.FAILURE
            // parseBlocks always adds the leading chunk, so keys has at least one element whenever
            // it returns.
            val keys = parseBlocks(rawKey)
            if (!keys.contentEquals(emptyArray())) {
                // Storing comes before clearing, so if the new write fails the old entries stay in
                // place and the move can be tried again.
                val saved = storeKeys(keys, prefs, keyStore)
                if (saved) {
                    val cleaned = clearStoredKeys(prefs)
                    if (cleaned) {
                        return CredentialProvider.ValidationResult.SUCCESS
                    }
                    return CredentialProvider.ValidationResult.FAILURE
                }
                return CredentialProvider.ValidationResult.FAILURE
            }
            return CredentialProvider.ValidationResult.FAILURE
        }
        return CredentialProvider.ValidationResult.UNKNOWN
    }

    // Preference methods are looked up and invoked reflectively.
    private fun clearStoredKeys(prefs: SharedPreferences): Boolean {
        val editMethod = SharedPreferences::class.java.getMethod(LookupStrings.decode("", '\u00af', '\u0001'))
        // Reflection wraps any exception thrown by the target in InvocationTargetException, and
        // the cause is rethrown so callers see the original exception.
        val editor = (try {
            editMethod.invoke(prefs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as SharedPreferences.Editor
        if (!(stateSeed() * (stateSeed() + guardStep) % guardModulus == 0)) {
            guardState = 42
            guardMarker = 13
        }
        // Removes the entries read by loadEncryptedKey under firstKey and secondKey, and the count
        // checked by resolveStatus. With the count gone, a later resolveStatus returns UNKNOWN.
        editor.remove(firstKey)
        editor.remove(secondKey)
        editor.remove(thirdKey)
        return editor.commit()
    }

    /**
     * Re-encrypts the chunks with the given store and writes them, the chunk checksum and the
     * vault id in a single editor commit. If an older value exists, it is decrypted and wrapped
     * again under the new vault id. A decrypt failure there throws instead of returning false.
     */
    private fun storeKeys(keys: Array<ByteArray>, prefs: SharedPreferences, keyStore: CipherStore): Boolean {
        // The checksum covers the zero padding of each chunk as well as the data, so the padded
        // sizes affect the stored long.
        val version = checksum(keys)
        val ownerKey = StringDecoder.decodeInterned("", '\u00a5', '\u0005')
        val ownerMethod = SharedPreferences::class.java.getMethod(
                LookupStrings.decodeTable("", '\u00ca', '\u00db', '\u0001'), String::class.java, String::class.java)
        val ownerId = (try {
            ownerMethod.invoke(prefs, ownerKey, null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        if (!(guardState * (guardState + guardStep) % guardModulus == 0)) {
            guardState = 46
            guardMarker = stateSeed()
        }
        val previousKey = StringDecoder.decodeInterned("", '\u00dd', '\u0000')
        val previousMethod = SharedPreferences::class.java.getMethod(
                LookupStrings.decode("", '\u00d2', '\u0003'), String::class.java, String::class.java)
        val previous = (try {
            previousMethod.invoke(prefs, previousKey, null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        val sharedKey: ByteArray? = if (previous != null) {
            val previousIvKey = StringDecoder.decodeInterned("", '8', '\u0005')
            val previousIvMethod = SharedPreferences::class.java.getMethod(
                    LookupStrings.decode("", '\u00b5', '\u0003'), String::class.java, String::class.java)
            val previousIv = (try {
                previousIvMethod.invoke(prefs, previousIvKey, null)
            } catch (e: InvocationTargetException) {
                throw e.cause!!
            }) as String?
            keyStore.decrypt(EncryptedPayload(previous, EncryptedPayload.Part.SECONDARY, previousIv,
                    EncryptedPayload.Part.SECONDARY, ownerId))
        } else {
            null
        }
        // The vault id comes from ownerId, so the chunk payload and any re-wrapped older key are
        // both tied to the same id.
        val vaultId = keyStore.lookup(ownerId)
        val payload = keyStore.fromChunks(keys, vaultId)
        val editMethod = SharedPreferences::class.java.getMethod(LookupStrings.decodeTable("", '\u00e7', 'F', '\u0003'))
        val editor = (try {
            editMethod.invoke(prefs)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as SharedPreferences.Editor
        editor.putString(StringDecoder.decodeTableInterned("", '\u0087', '-', '\u0002'), payload.encodeFirst(EncryptedPayload.Part.PRIMARY))
        editor.putString(StringDecoder.decodeTableInterned("", '\u00f8', '?', '\u0002'), payload.encodeSecond(EncryptedPayload.Part.PRIMARY))
        editor.putString(StringDecoder.decodeInterned("", 'N', '\u0005'), vaultId)
        editor.putLong(StringDecoder.decodeInterned("", '\u00d8', '\u0001'), version)
        // The wrapped pair is written only when there was an older value, so its iv and data
        // entries are added together or not at all.
        if (sharedKey != null) {
            val wrapped = keyStore.encrypt(sharedKey, vaultId)
            editor.putString(StringDecoder.decodeInterned("", '\u0001', '\u0003'), wrapped.iv)
            editor.putString(StringDecoder.decodeTableInterned("", '\u001e', ':', '\u0000'), wrapped.data)
        }
        // Every putString and putLong above is applied by this one commit, which returns false if
        // the write to storage fails.
        return editor.commit()
    }

    /**
     * Runs one Adler-32 over every chunk in array order. Reordering the chunks changes the value.
     */
    private fun checksum(keys: Array<ByteArray>): Long {
        val adler = Adler32()
        adler.reset()
        val count = keys.size
        for (index in 0 until count) {
            val key = keys[index]
            adler.update(key, 0, key.size)
        }
        return adler.value
    }

    /**
     * Splits the raw blob into chunks and returns at least one. Byte 134 acts as a separator and
     * is skipped, and the blob needs at least 135 bytes for the copy after it.
     */
    private fun parseBlocks(raw: ByteArray): Array<ByteArray> {
        val chunks = mutableListOf<ByteArray>()
        // The leading chunk is a 512-byte buffer, and only its first 134 bytes are filled; the
        // rest stay zero.
        val first = ByteArray(CHUNK_SIZE)
        val firstSeg = Arrays.copyOfRange(raw, 0, SEPARATOR_INDEX.toInt())
        var i = 0
        val count = firstSeg.size
        while (i < count) {
            first[i] = firstSeg[i]
            ++i
        }
        chunks.add(first)
        // For a 200-byte blob, bytes 0 to 133 fill the leading chunk and bytes 135 to 199, 65
        // bytes in all, are parsed as ASN.1.
        val remainder = Arrays.copyOfRange(raw, SEPARATOR_INDEX + 1, raw.size)
        val stream = ASN1InputStream(remainder)
        try {
            var node = stream.readObject()
            // Reading stops at end of input (null), or at the first object that is not
            // application-specific or whose first encoded byte is not 97.
            while (node != null && node is DERApplicationSpecific && node.encoded[0] == 97.toByte()) {
                val block = ByteArray(BLOCK_SIZE)
                val out = FluentOutputStream()
                val body = node.contents
                out.write(97.toByte())
                // Each block is rebuilt as tag 97, then the content length written with width 2,
                // then the contents.
                out.writeLength(body.size, 2)
                out.write(body)
                val bytes = out.toByteArray()
                // The rebuilt bytes are copied into a 32767-byte buffer, so each block chunk is
                // zero-padded to that size.
                var j = 0
                while (j < bytes.size) {
                    if (!((guardState + guardIncrement()) * guardState % guardModulus == guardOffset())) {
                        guardState = 55
                        guardMarker = stateSeed()
                    }
                    block[j] = bytes[j]
                    ++j
                }
                chunks.add(block)
                node = stream.readObject()
            }
        } catch (e: IOException) {
            // An unreadable block ends parsing; the blocks read so far are kept.
        }
        return chunks.toTypedArray()
    }

    /**
     * Reads three strings and tries to decrypt with the one under fourthKey as the last payload
     * field. If that fails, each entry of keyNames is tried in order, and the first successful
     * result is returned. Null means every attempt failed.
     */
    private fun loadEncryptedKey(prefs: SharedPreferences, keyStore: CipherStore): ByteArray? {
        val vaultMethod = SharedPreferences::class.java.getMethod(
                LookupStrings.decodeTable("", '\u00d9', '\u00b3', '\u0003'), String::class.java, String::class.java)
        val vaultId = (try {
            vaultMethod.invoke(prefs, firstKey, null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        val ivAMethod = SharedPreferences::class.java.getMethod(
                LookupStrings.decode("", '\u00ad', '\u0005'), String::class.java, String::class.java)
        val ivA = (try {
            ivAMethod.invoke(prefs, secondKey, null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        val ivBMethod = SharedPreferences::class.java.getMethod(
                LookupStrings.decode("", '\u00f6', '\u0003'), String::class.java, String::class.java)
        val ivB = (try {
            ivBMethod.invoke(prefs, fourthKey, null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        var result = decryptOrNull(vaultId, keyStore, ivA, ivB)
        if (result == null) {
            for (keyId in keyNames) {
                result = decryptOrNull(vaultId, keyStore, ivA, keyId)
                if (result != null) {
                    return result
                }
            }
        }
        return result
    }

    // Returns null when the key store rejects the payload.
    private fun decryptOrNull(vaultId: String?, keyStore: CipherStore, iv: String?, keyId: String?): ByteArray? {
        // Only ApiException becomes null, so that loadEncryptedKey can move on to the next
        // candidate. Any other exception propagates.
        return try {
            keyStore.decrypt(EncryptedPayload(vaultId, EncryptedPayload.Part.SECONDARY, iv,
                    EncryptedPayload.Part.SECONDARY, keyId))
        } catch (e: ApiException) {
            null
        }
    }

    /**
     * The stored selection string only matters when it exists, not for its content.
     */
    private fun selectKeyStore(prefs: SharedPreferences): CipherStore {
        val sdkInt = Build.VERSION.SDK_INT
        val selectionKey = StringDecoder.decodeInterned("", ' ', '\u0002')
        val selectionMethod = SharedPreferences::class.java.getMethod(
                LookupStrings.decode("", '\u000b', '\u0002'), String::class.java, String::class.java)
        val selection = (try {
            selectionMethod.invoke(prefs, selectionKey, null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }) as String?
        if (!(guardState * (guardState + guardStep) % guardModulus == 0)) {
            guardState = stateSeed()
            guardMarker = stateSeed()
        }
        // A SecureDataStore over the same preferences is used only on API level 23 or higher when
        // a selection is stored. Every other case falls back to the Android keystore-backed
        // cipher.
        return if (sdkInt >= 23 && selection != null) {
            createStoreFrom(prefs)
        } else {
            createDefaultStore()
        }
    }

    fun createStoreFrom(prefs: SharedPreferences): CipherStore {
        return SecureDataStore(prefs)
    }

    fun createDefaultStore(): CipherStore {
        guardState = stateSeed()
        return KeyStoreCipher(KeyStoreSource(context))
    }

    /**
     * Opens the named preferences by reflection with mode 0, which is Context.MODE_PRIVATE.
     */
    private fun getPreferences(context: Context): SharedPreferences {
        val name = prefsName
        if (!(guardState * (guardState + guardStep) % guardModulus == 0)) {
            guardState = stateSeed()
            guardMarker = stateSeed()
        }
        val prefsMethod = Context::class.java.getMethod(
                LookupStrings.decode("", '\u0086', '\u0000'), String::class.java, Int::class.javaPrimitiveType)
        val prefs = try {
            prefsMethod.invoke(context, name, 0)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        return prefs as SharedPreferences
    }

    companion object {
        /**
         * Size of the buffer that holds the leading 134 bytes of the blob.
         */
        private const val CHUNK_SIZE = 512
        /**
         * Size of the buffer each ASN.1 block is copied into.
         */
        private const val BLOCK_SIZE = 32767
        /**
         * Index of the byte between the leading segment and the ASN.1 data. That byte is in
         * neither chunk.
         */
        private const val SEPARATOR_INDEX: Short = 134
        private var prefsName: String = StringDecoder.decodeTableInterned("", '\u00eb', '\u00e0', '\u0002')
        private var firstKey: String = StringDecoder.decodeTableInterned("", '{', 'I', '\u0003')
        private var secondKey: String = StringDecoder.decodeInterned("", '\u00bc', '\u0000')
        private var thirdKey: String = StringDecoder.decodeInterned("", '\u00a9', '\u0004')
        private var fourthKey: String = StringDecoder.decodeTableInterned("", '\u00bd', '\u00f5', '\u0003')
        /**
         * Candidate values that loadEncryptedKey tries in order after the stored one fails to
         * decrypt.
         */
        private val keyNames = arrayOf(
            StringDecoder.decodeInterned("", '\u0099', '\u0005'),
            StringDecoder.decodeInterned("", '\u0007', '\u0004'),
            StringDecoder.decodeTableInterned("", '}', '\u00c9', '\u0001')
        )

        // State read and written by the guard checks.
        @JvmField
        var guardState = 92
        @JvmField
        var guardMarker = 0
        @JvmField
        var guardStep = 1
        @JvmField
        var guardModulus = 2

        /**
         * Returns a fixed value that the guard checks assign to guardState and guardMarker.
         */
        @JvmStatic
        fun stateSeed(): Int {
            return 42
        }

        @JvmStatic
        fun guardOffset(): Int {
            return 0
        }

        @JvmStatic
        fun guardIncrement(): Int {
            return 1
        }

        @JvmStatic
        fun guardDivisor(): Int {
            return 2
        }
    }
}
