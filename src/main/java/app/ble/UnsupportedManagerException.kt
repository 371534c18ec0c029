package app.ble

/** Thrown when a system service is asked for by a class the lookup does not know. */
class UnsupportedManagerException(name: String) : RuntimeException(name)
