/*
 * An ItemProcessor that returns every item unchanged, with an SLF4J logger for this class.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class LoggingInterceptor : ItemProcessor {

    val logger: Logger = LoggerFactory.getLogger(LoggingInterceptor::class.java)!!

    override fun processItem(item: Item): Item? {
        return item
    }

}
