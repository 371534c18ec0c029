package app.ble

/** A message held until its answer: [first] and [receivedAt] are taken from the [TimedPair]. */
data class TimedItem(val name: String, val first: String? = null, val receivedAt: Long? = null) : Message()

/** The answer to a pending [TimedItem]: its value and the time it was received. */
data class TimedPair(val first: String, val second: Long) : Message()
