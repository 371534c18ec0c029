/*
 * By default, each message goes through processItem in order and null results are dropped, so
 * implementers supply only that step.
 */
package app.ble

interface FilteringMessageMapper : MessageMapper {

    override fun mapMessages(messages: Iterable<Message>): List<Message> {
        return buildList<Message> {
            messages.forEach { message ->
                processItem(message)?.let(this::add)
            }
        }
    }

    fun processItem(item: Message): Message?

}
