package app.ble

/** The session's thread: GATT callbacks are handed over to it to run in order. */
interface ConnectionEvents {
    fun post(task: Runnable): Boolean
}
