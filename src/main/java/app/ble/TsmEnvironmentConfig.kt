/*
 * Configures the environment base class with one given environment, all TsmEnvironment values, or
 * all values plus three integers and a false flag.
 */
package app.ble

import com.assaabloy.mobilekeys.api.tsm.Environment
import org.slf4j.LoggerFactory

internal class TsmEnvironmentConfig : EnvironmentConfig {

    companion object {
        @JvmField
        val TAG = StringDecoder.decodeInterned("", '\u0071', '\u0005')
    }

    private val logger = LoggerFactory.getLogger(TsmEnvironmentConfig::class.java)!!

    constructor(environment: Environment) : super(listOf(environment)) {
        // The array is built but never used.
        arrayOf<Any?>(environment.displayName(), environment.url(), environment.publicKey())
    }

    constructor() : super(TsmEnvironment.VALUES)

    /**
     * Passes the three integers through in order, with the flag fixed to false.
     */
    constructor(mask: Int, base: Int, extra: Int) : super(
        TsmEnvironment.VALUES, mask, base, extra, false
    )
}
