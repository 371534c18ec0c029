/*
 * Classifies the running device as SPECIAL or DEFAULT by testing the lowercased Build
 * manufacturer, model and product against a set of predicates. The default set matches one
 * manufacturer and product pair.
 */
package app.ble

import android.os.Build
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class DeviceIdentity @JvmOverloads constructor(
    val predicates: Set<((manufacturer: String, model: String, product: String) -> Boolean)> =
        // By default a single manufacturer/product combination is treated as a special device
        setOf({ manufacturer: String, model: String, product: String ->
            manufacturer == bbbbbd.b041AКККК041AК("", '?', ',', '\u0003') &&
                product == bbbbbd.b041AКККК041AК("", '\r', 'e', '\u0000')
        })) {
    private val logger: Logger = LoggerFactory.getLogger(DeviceIdentity::class.java)!!

    // Returns SPECIAL as soon as any predicate matches, so an empty predicate set always yields
    // DEFAULT.
    fun findDeviceType() =
        if (predicates.any {
                it(
                    manufacturer,
                    model,
                    product
                )
            }) ConnectionConfig.DeviceType.SPECIAL else ConnectionConfig.DeviceType.DEFAULT

    companion object {
        private val defaultValue: String = bbbbbd.b041A041A041A041A041AКК("", '-', '\u0005')

        /**
         * These values are read once, when the companion object initialises, and a null Build
         * field falls back to defaultValue.
         */
        private val manufacturer: String = Build.MANUFACTURER?.lowercase() ?: defaultValue
        private val product: String = Build.PRODUCT?.lowercase() ?: defaultValue
        private val model: String = Build.MODEL?.lowercase() ?: defaultValue
    }
}
