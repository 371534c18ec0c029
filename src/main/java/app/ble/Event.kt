package app.ble

/** A statistics event; [header] names it, and the uploader keeps or drops it by that name. */
open class Event(val header: EventType, vararg values: Pair<String, Any>) : Message(*values) {

    enum class EventType {
        EVENT_NAMES;

        val eventName: String
            get() = name
    }
}
