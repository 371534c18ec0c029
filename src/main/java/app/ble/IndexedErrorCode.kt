/*
 * Builds an INDEXED_ERROR message holding an index entry and a code entry. With an
 * InternalErrorCode, the code entry is the code's name. Without one, it is the integer 0, so the
 * value's type differs between the two constructors.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

internal class IndexedErrorCode : ErrorMessage {

    constructor(index: Int) : super(Message.Kind.INDEXED_ERROR,
            Pair(indexKey, index),
            Pair(codeKey, 0)
    )

    constructor(index: Int, code: InternalErrorCode) : super(Message.Kind.INDEXED_ERROR,
            Pair(indexKey, index),
            Pair(codeKey, code.name)
    )

    companion object {

        private var indexKey = ""

        private var codeKey = ""

        // The keys are kept encoded and decoded when the class is loaded
        init {
            indexKey = StringDecoder.decode(indexKey, '/', '\u0000')
            codeKey = StringDecoder.decode(codeKey, '\u001b', '\u0001')
            indexKey = StringDecoder.decode("", 'm', '\u0005')
            codeKey = StringDecoder.decode("", '\u00e0', '\u0004')
        }

    }

}
