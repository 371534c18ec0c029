package app.ble

import java.io.Closeable

class CloseableStack : Closeable {

    private val closeables = ArrayList<Closeable>()

    fun <T : Closeable> register(closeable: T): T {
        closeables.add(closeable)
        return closeable
    }

    // Closes in reverse order of registration; the first failure is rethrown once all are closed.
    override fun close() {
        var error: Throwable? = null
        closeables.asReversed().forEach { closeable ->
            error = runCatching {
                closeable.close()
            }
                .fold({
                    error
                }, { error ?: it })
        }
        error?.let { throw it }
    }
}
