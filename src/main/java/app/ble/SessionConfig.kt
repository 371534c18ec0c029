package app.ble

/** The settings a reader session runs with (for NFC sessions the app's [ReaderConfig]). */
interface SessionConfig
