/*
 * Supplies fixed BLE reader settings through the LockConfigPort and ConnectionConfig overrides,
 * and builds a DeviceProfile from them. createDescriptor gathers the RSSI getters and opening
 * types into a ConnectionSettings. It then gets a UUID by invoking a UUID static method found by
 * name, and wraps both with an empty string and zero. The only per-instance state is the codes
 * list, which getCodes returns.
 */
package app.ble

import strings.LookupStrings
import com.assaabloy.mobilekeys.api.ble.OpeningType
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.util.UUID

class BleReaderSettings(
    private val codes: List<Int>
) : LockConfigPort, ConnectionConfig {

    fun createDescriptor(): DeviceProfile {
        // Arguments are positional: the RSSI values go in max, limit, threshold, min order, so
        // reordering the getter calls changes which slot each value fills.
        val settings = ConnectionSettings(
            1,
            getRssiMax(),
            getRssiLimit(),
            getRssiThreshold(),
            getMinRssi(),
            false,
            false,
            false,
            null,
            null,
            getOpeningTypes(),
        )

        // The UUID comes from a static UUID method looked up by name
        val uuidGenClass = UUID::class.java
        // With no parameter types given, getMethod needs the decoded name to match a public
        // no-argument method, and invoke with a null receiver then works only if that method is
        // static.
        val randomMethod: Method = uuidGenClass.getMethod(LookupStrings.decode("", '\u001e', '\u0000'))
        val id = try {
            randomMethod.invoke(null)
        } catch (e: InvocationTargetException) {
            // Rethrows the exception raised inside the invoked method rather than the reflection
            // wrapper around it.
            throw e.cause!!
        }

        return DeviceProfile(
            id as UUID,
            settings,
            "",
            0,
        )
    }

    override fun getAppId(): String = StringDecoder.decodeTableInterned("", '\u0002', '\u00ad', '\u0002')
    override fun getKeyName(): String = StringDecoder.decodeInterned("", '\u008d', '\u0004')
    override fun getLabel(): String = StringDecoder.decodeTableInterned("", '\u003e', '\u00c3', '\u0001')

    /**
     * Returned exactly as passed to the constructor.
     */
    override fun getCodes(): List<Int> = codes

    // Connection Profile setup
    override fun getFallbackName(): String? = null
    override fun getConnectionPriority(): Int = 0
    override fun shouldNegotiateMtu(): Boolean = true
    override fun shouldRetry(): Boolean = true
    override fun getUpdateInterval(): Long = 1000

    // Reader Proximity / RSSI thresholds
    override fun getMinRssi(): Int = -75
    override fun getRssiThreshold(): Int = -65
    override fun getRssiLimit(): Int = -65
    override fun getRssiMax(): Int = -39

    // General Operation Settings
    override fun shouldUseFilter(): Boolean = true
    override fun isPassive(): Boolean = false
    override fun shouldVerifySignature(): Boolean = false
    override fun isLegacyMode(): Boolean = false
    override fun getOffset(): Int = 0
    override fun getPadding(): Int = 0
    override fun getSerialFilter(): String? = null
    override fun getAlias(): String? = null

    override fun autoConnect(): Boolean = false

    // Network / Protocol Limits
    override fun getOpeningTypes(): Set<OpeningType> = setOf(OpeningType.PROXIMITY)
    override fun getMaxConnections(): Int = 2
    override fun getMaxRetries(): Int = 2
    override fun getMaxFrameSize(): Int = 302
    override fun transportFlags(): Int = 0
    override fun physicalFlags(): Int = 0

    // Timeouts
    override fun getConnectionTimeout(): Int = 2000
    override fun getDisconnectionTimeout(): Int = 5000
    override fun getApduTimeout(): Int = 500
    override fun getApduFragmentTimeout(): Int = 100
    override fun getEotPayload(): ByteArray = ByteArray(0)
}
