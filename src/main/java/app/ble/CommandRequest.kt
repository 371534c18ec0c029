package app.ble

/** A statistics message for a request: its [type] and its named values. */
open class CommandRequest(val type: Message.Type, vararg values: Pair<String, Any>) : Message(*values)
