/*
 * Builds a LEVEL_ERROR message with index, code and level entries, in that order. The code entry
 * is an InternalErrorCode's name, or the integer 0 when the constructor without a code is used.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

internal class LevelErrorCode : ErrorMessage {

    constructor(index: Int, level: Int) : super(Message.Kind.LEVEL_ERROR,
        Pair(indexKey, index),
        Pair(codeKey, 0),
        Pair(levelKey, level)
    )

    /**
     * The level is stored as given, with no range check, unlike MaxLevelErrorCode, which turns the
     * level into a message kind.
     */
    constructor(index: Int, code: InternalErrorCode, level: Int) : super(Message.Kind.LEVEL_ERROR,
        Pair(indexKey, index),
        Pair(codeKey, code.name),
        Pair(levelKey, level)
    )

    companion object {

        private var indexKey = ""

        private var codeKey = ""

        private var levelKey = ""

        // The keys are kept encoded and decoded when the class is loaded
        init {
            indexKey = StringDecoder.decodeExtended(indexKey, '\u00ad', '\u00c0', '\u0003')
            codeKey = StringDecoder.decode(codeKey, '\u009d', '\u0002')
            levelKey = StringDecoder.decode(levelKey, 'P', '\u0004')
            indexKey = StringDecoder.decode("", '\u00a3', '\u0005')
            codeKey = StringDecoder.decodeExtended("", 'P', '\u001d', '\u0002')
            levelKey = StringDecoder.decodeExtended("", '\u00b8', '\u00a8', '\u0003')
        }

    }

}
