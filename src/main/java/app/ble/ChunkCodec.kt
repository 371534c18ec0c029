/*
 * Converts between an encrypted payload and an array of byte chunks. exportChunks decrypts the
 * payload, reads it as UTF-8 text, splits it on a separator from StringDecoder.decode and
 * Base64-decodes each piece. fromChunks Base64-encodes each chunk, joins them and encrypts the
 * text under the given credential id. toBytes returns the decrypted bytes unsplit. Failures send
 * an event to the MobileKeysImpl connection listener before an ApiException leaves the method.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.io.UnsupportedEncodingException
import java.security.InvalidKeyException
import org.bouncycastle.util.encoders.Base64
import org.bouncycastle.util.encoders.DecoderException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class ChunkCodec : CipherSpecs {
    private val logger: Logger = LoggerFactory.getLogger(ChunkCodec::class.java)
    override fun exportChunks(payload: EncryptedPayload): Array<ByteArray> {
        return try {
            val plain = decrypt(payload)
            val str = String(plain, Charsets.UTF_8)
            // dropLastWhile removes only trailing empty pieces, so text ending in the separator
            // adds no empty chunk; for A, separator, B, separator the split gives A, B and an
            // empty string, and only A and B are decoded.
            val base64Str = str.split(StringDecoder.decode("", 'Y', '\u0003')).dropLastWhile { it.isEmpty() }
            base64Str.map { Base64.decode(it) }.toTypedArray()
        } catch (e: UnsupportedEncodingException) {
            notifyListener(ErrorEvent(ErrorEvent.Kind.DECRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: DecoderException) {
            notifyListener(ErrorEvent(ErrorEvent.Kind.DECRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED, e)
        } catch (e: ApiException) {
            // An ApiException from decrypt gets the same event as the wrapped failures but is
            // rethrown unchanged rather than rewrapped.
            notifyListener(ErrorEvent(ErrorEvent.Kind.DECRYPTION_FAILED))
            throw e
        }
    }

    @Throws(ApiException::class)
    override fun toBytes(payload: EncryptedPayload): ByteArray {
        return try {
            decrypt(payload)
        } catch (e: ApiException) {
            // Only a key failure triggers a SecureElementRequest; the exception is rethrown in
            // every case.
            if (e.cause is InvalidKeyException) {
                notifyListener(SecureElementRequest())
            }
            throw e
        }
    }

    override fun fromChunks(bytes: Array<ByteArray>, credentialId: String?): EncryptedPayload {
        return try {
            val base64 = bytes.map { Base64.toBase64String(it) }
            val joined = base64.joinToString(StringDecoder.decode("", '\n', '\u0002'))
            encrypt(joined.toByteArray(Charsets.UTF_8), credentialId)
        } catch (e: UnsupportedEncodingException) {
            notifyListener(ErrorEvent(ErrorEvent.Kind.ENCRYPTION_FAILED))
            throw ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED, e)
        } catch (e: ApiException) {
            notifyListener(ErrorEvent(ErrorEvent.Kind.ENCRYPTION_FAILED))
            throw e
        }
    }

    /**
     * Finds the listener through the MobileKeysApi singleton; if mobileKeys is not a
     * MobileKeysImpl the safe cast yields null and nothing is sent.
     */
    private fun notifyListener(request: Message) {
        val mobileKeys = MobileKeysApi.getInstance().mobileKeys
        val mobileKeysImpl = mobileKeys as? MobileKeysImpl
        val connectionListener = mobileKeysImpl?.connectionListener
        // The request is dropped when no connection listener is attached
        connectionListener?.onRequest(request)
    }
}
