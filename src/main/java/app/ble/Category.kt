package app.ble

/** What a connection statistics event ([BaseEvent]) counts. */
enum class Category {
    CONNECTION_STATUS
}
