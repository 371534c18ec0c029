/*
 * Validates each endpoint in list order and collects the simple class names of the valid ones,
 * which the optional listener then receives as an EventNamesFilter. An INVALID result or an
 * ApiException stops the loop: the listener gets a ParamRequest with the names collected so far
 * and the failing class name, then a MigrationException is thrown. On success it returns a result
 * that wraps the callback if there is one, otherwise a true flag.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MigrationException
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import app.ble.bbbbbd

class ResultCollector(
    private val items: List<EndpointValidation>,
    private val dispatcher: ConnectionListener? = null,
    private val callback: MobileKeysCallback? = null
) : KeyResultProvider {

    private val logger: Logger = LoggerFactory.getLogger(ResultCollector::class.java)!!

    override fun execute(): KeyResult {
        val names = mutableListOf<String>()
        items.forEach { item ->
            try {
                when (item.validate()) {
                    EndpointValidation.ValidationResult.IGNORED -> {
                        // skipped, not collected
                    }
                    EndpointValidation.ValidationResult.VALID -> {
                        names.add(item::class.simpleName.orEmpty())
                    }
                    EndpointValidation.ValidationResult.INVALID -> {
                        failMigration(names, item::class.simpleName)
                    }
                }
            } catch (e: ApiException) {
                failMigration(names, item::class.simpleName, e)
            }
        }
        // This is skipped when the list is empty or every item was ignored.
        if (names.isNotEmpty()) {
            dispatcher?.onRequest(EventNamesFilter(names))
        }
        return if (callback != null) {
            CallbackKeyResult(callback)
        } else {
            FlagResult(true)
        }
    }

    /**
     * Returns Nothing, so it always throws and the loop never goes on past a failure; the message
     * ends with the failing class name, and any ApiException becomes the cause.
     */
    private fun failMigration(names: List<String>, field: String?, e: ApiException? = null): Nothing {
        dispatcher?.onRequest(ParamRequest(names, field.orEmpty()))
        throw if (e != null) {
            MigrationException(bbbbbd.b041A041A041A041A041AКК("", '\b', '\u0005') + field.orEmpty(), e)
        } else {
            MigrationException(bbbbbd.b041AКККК041AК("", '\u0085', 'P', '\u0002') + field.orEmpty())
        }
    }
}
