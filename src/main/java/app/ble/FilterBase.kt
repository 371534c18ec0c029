package app.ble

/** An event that hands on a filter: the key and the names it lets through. */
open class FilterBase(type: Event.EventType, filter: Pair<String, List<String>>) : Event(type, filter)
