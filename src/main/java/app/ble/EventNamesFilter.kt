package app.ble

/** Filter which lists which events should be worked with.  */
class EventNamesFilter(eventNames: List<String>) :
    FilterBase(
        Event.EventType.EVENT_NAMES,
        StringDecoder.decodeExtended("", 'k', '\u00a3', '\u0002') to eventNames
    ) {

    companion object {
        @JvmField
        val KEY: String = StringDecoder.decodeExtended("", '\u009e', '\u009f', '\u0000')
    }
}
