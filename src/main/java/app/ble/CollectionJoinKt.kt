package app.ble

/**
 * Joins [items] into one string, using this sequence as the separator.
 */
@JvmOverloads
fun <T> CharSequence.joinToString(items: Iterable<T>, transform: ((T) -> String)? = { it.toString() }): String {
    return items.joinToString(this, transform = transform)
}
