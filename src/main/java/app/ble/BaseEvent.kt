package app.ble

/** A statistics event about a connection: its [category] and its named values. */
open class BaseEvent(val category: Enum<*>, vararg values: Pair<String, Any>) : Message(*values)
