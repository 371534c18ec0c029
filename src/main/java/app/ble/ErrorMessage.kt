package app.ble

/** A recorded error of the given [kind]; [details] are the figures it counts. */
open class ErrorMessage(val kind: Message.Kind, vararg values: Pair<String, Any>) : Message(*values) {

    open val details: Map<String, Number>
        get() = emptyMap()
}
