/*
 * Builds an error message with index and code entries whose kind is chosen from the level: levels
 * above MAX_LEVEL become ERROR, and any other level picks a Kind by name. The code entry is an
 * InternalErrorCode's name or the integer 0.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

internal class MaxLevelErrorCode : ErrorMessage {

    constructor(index: Int, level: Int) : super(errorForLevel(level),
            Pair(indexKey, index),
            Pair(codeKey, 0)
    )

    constructor(index: Int, level: Int, code: InternalErrorCode) : super(errorForLevel(level),
            Pair(indexKey, index),
            Pair(codeKey, code.name)
    )

    companion object {

        private var indexKey = ""

        private var codeKey = ""

        // The keys are kept encoded and decoded when the class is loaded
        init {
            indexKey = StringDecoder.decode(indexKey, '\u00ce', '\u0001')
            codeKey = StringDecoder.decodeExtended(codeKey, '\u00e6', '\u008d', '\u0002')
            indexKey = StringDecoder.decode("", '\u00f3', '\u0003')
            codeKey = StringDecoder.decode("", '\u00e4', '\u0004')
        }

        private const val MAX_LEVEL = 2

        // Runs inside the super call, so it lives in the companion. For a level of 2 or below,
        // including negatives, it appends the level to a fixed prefix, and valueOf throws
        // IllegalArgumentException if no Kind has that name.
        private fun errorForLevel(level: Int): Message.Kind =
            if (level > MAX_LEVEL) {
                Message.Kind.ERROR
            } else {
                Message.Kind.valueOf(buildString {
                    append(StringDecoder.decodeExtended("", '\u00ed', '\u00fd', '\u0001'))
                    append(level)
                })
            }
    }

}
