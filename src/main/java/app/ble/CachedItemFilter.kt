/*
 * Holds back one TimedItem until a TimedPair arrives, then emits a copy of that item with
 * receivedAt and first taken from the pair. Other messages pass straight through. The held item
 * and the clock time it was stored share one field, pending, across calls. An item that waits
 * longer than timeoutMs is let out at the end of a later batch.
 */
package app.ble

import android.os.SystemClock
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class CachedItemFilter constructor(val timeoutMs: Int = 5_000) : MessageMapper {

    val logger: Logger = LoggerFactory.getLogger(CachedItemFilter::class.java)

    var pending: Pair<Long, TimedItem>? = null

    override fun mapMessages(messages: Iterable<Message>): Iterable<Message> {
        return buildList<Message> {
            messages.forEach { message ->
                processItem(message)?.let(this::add)
            }
            // Expiry is checked only after the whole batch, so a stale item leaves only when
            // mapMessages runs again.
            pending?.let { p ->
                if (p.isExpired) {
                    pending = null
                    add(p.second)
                }
            }
        }
    }

    private fun processItem(item: Message): Message? {
        return when (item) {
            is TimedItem -> replacePending(item)
            is TimedPair -> takePending(item)
            else -> item
        }
    }

    /**
     * A new TimedItem takes the slot and the one it displaces is emitted, so two items in a row
     * release the first without a pair.
     */
    private fun replacePending(item: TimedItem): TimedItem? =
        pending.also { old ->
            pending = Pair(SystemClock.elapsedRealtime(), item)
            if (old != null) {
                buildString {
                    append(StringDecoder.decode("", '\b', '\u0000'))
                    append(simpleNameOf(old.second))
                    append(StringDecoder.decode("", 'z', '\u0005'))
                }
            }
        }?.second

    /**
     * A pair that arrives with nothing held returns null and is dropped.
     */
    private fun takePending(item: TimedPair): TimedItem? =
        pending?.let {
            pending = null
            it.second.copy(
                receivedAt = item.second,
                first = item.first
            )
        } ?: run {
            buildString {
                append(simpleNameOf(item))
                append(StringDecoder.decodeExtended("", '\u0011', 'g', '\u0001'))
            }
            return null
        }

    private val <T> Pair<Long, T>.isExpired: Boolean
        get() {
            val time = SystemClock.elapsedRealtime()
            // For example, an item stored at 10_000 with the default 5_000 expires once the clock
            // passes 15_000.
            return time > first + timeoutMs
        }


}
