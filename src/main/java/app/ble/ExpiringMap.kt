package app.ble

/** A map whose stale entries are dropped by [onExpire] when [expire] runs. */
class ExpiringMap<K, V>(val map: MutableMap<K, V>, private val onExpire: (Long) -> Unit) {
    fun expire(now: Long) {
        synchronized(map) { onExpire(now) }
    }
}
