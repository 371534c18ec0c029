package app.ble

/** A statistics message: what the library records, with its named values. */
abstract class Message(vararg values: Pair<String, Any>) {

    val values: Map<String, Any> = mapOf(*values)

    enum class Kind { ERROR, API_ERROR, INDEXED_ERROR, LEVEL_ERROR, COUNTER }

    /** What a request message asks for. */
    enum class Type { DEFAULT, PAIR, SECURE_ELEMENT }
}
