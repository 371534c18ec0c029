/*
 * Maps the ChunkCodec cipher operations onto the abstract internal calls of a concrete key store;
 * the store counts as locked whenever it is not available.
 */
package app.ble

/** A ChunkCodec backed by a platform key store; subclasses give the internal operations. */
abstract class DataStore : ChunkCodec() {
    abstract fun isAvailable(): Boolean

    abstract fun internalEncrypt(plainText: ByteArray, alias: String): EncryptedPayload

    abstract fun internalDecrypt(payload: EncryptedPayload): ByteArray

    abstract fun internalClear()

    abstract fun resolveAlias(alias: String?): String

    /**
     * A null or unknown alias falls back to DEFAULT, so only CipherSpec names reach
     * internalEncrypt.
     */
    override fun encrypt(data: ByteArray, alias: String?): EncryptedPayload =
        internalEncrypt(data, DataEncryption.CipherSpec.fromName(alias, DataEncryption.CipherSpec.DEFAULT).name)

    override fun decrypt(payload: EncryptedPayload): ByteArray = internalDecrypt(payload)

    override fun isLocked(): Boolean = !isAvailable()

    override fun lookup(alias: String?): String = resolveAlias(alias)

    override fun clear() = internalClear()
}
