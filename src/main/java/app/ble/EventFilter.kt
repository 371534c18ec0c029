package app.ble

/** Gives back the event to keep, or null to drop it. */
interface EventFilter {
    fun processItem(item: Event): Event?
}
