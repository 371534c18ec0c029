package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningType

/** How the phone connects to a reader over GATT: priority, MTU, retries, limits and timeouts. */
interface ConnectionConfig {
    /** When the connection priority is requested: HIGH right after connectGatt, BALANCED once connected. */
    enum class Priority { HIGH, BALANCED }

    /** Phones that need the priority set only once connected are SPECIAL. */
    enum class DeviceType(val priority: Priority) { DEFAULT(Priority.HIGH), SPECIAL(Priority.BALANCED) }

    fun getFallbackName(): String?
    fun getConnectionPriority(): Int
    fun shouldNegotiateMtu(): Boolean
    fun shouldRetry(): Boolean
    fun getUpdateInterval(): Long
    fun getMinRssi(): Int
    fun getRssiThreshold(): Int
    fun getRssiLimit(): Int
    fun getRssiMax(): Int
    fun shouldUseFilter(): Boolean
    fun isPassive(): Boolean
    fun shouldVerifySignature(): Boolean
    fun isLegacyMode(): Boolean
    fun getOffset(): Int
    fun getPadding(): Int
    fun getSerialFilter(): String?
    fun getAlias(): String?
    fun autoConnect(): Boolean
    fun getOpeningTypes(): Set<OpeningType>
    fun getMaxConnections(): Int
    fun getMaxRetries(): Int
    fun getMaxFrameSize(): Int
    fun transportFlags(): Int
    fun physicalFlags(): Int
    fun getConnectionTimeout(): Int
    fun getDisconnectionTimeout(): Int
    fun getApduTimeout(): Int
    fun getApduFragmentTimeout(): Int
    fun getEotPayload(): ByteArray
}
