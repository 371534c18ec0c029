package app.ble

/** Gives back the item to pass on, or null to drop it. */
interface ItemProcessor {
    fun processItem(item: Item): Item?
}
