/*
 * Wraps an optional ApiException as an API_ERROR message with two string entries, the exception's
 * stack trace text and its error code name, each falling back to an empty string when the
 * exception or its code is null.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.util.ApiException
import java.util.Collections

internal class ApiFailure(e: ApiException?) : ErrorMessage(Message.Kind.API_ERROR, Pair(messageKey, e?.let {
    getStackTraceString(it)
} ?: ""), Pair(codeKey, e?.errorCode?.name ?: "")) {

    // Always a one-entry map whose count is 1, so each failure counts once.
    override val details: Map<String, Number>
        get() = Collections.singletonMap(countKey, 1)

    companion object {

        private var messageKey = ""

        private var codeKey = ""

        private var countKey = ""

        // The keys are kept encoded and decoded when the class is loaded
        init {
            codeKey = StringDecoder.decode(codeKey, ')', '\u0004')
            messageKey = StringDecoder.decode(messageKey, '\u00f4', '\u0001')
            countKey = StringDecoder.decode(countKey, '\u00dc', '\u0000')
            codeKey = StringDecoder.decode("", '\u00a7', '\u0004')
            messageKey = StringDecoder.decodeExtended("", '\u000e', '\u000f', '\u0003')
            countKey = StringDecoder.decode("", 'u', '\u0005')
        }

    }

}
