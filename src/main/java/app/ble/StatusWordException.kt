/*
 * Defines a MobileKeysException that also keeps the StatusWord it is given, both in its own
 * property and in the superclass call.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode
import com.assaabloy.mobilekeys.api.MobileKeysException
import com.assaabloy.seos.access.apdu.StatusWord

class StatusWordException : MobileKeysException {
    val statusWord: StatusWord

    /**
     * Casting null to Throwable? selects the INTERNAL_ERROR constructor, since a bare null would
     * also match the MobileKeysException overload.
     */
    constructor(message: String, statusWord: StatusWord) : this(message, null as Throwable?, statusWord)

    constructor(message: String, cause: Throwable?, statusWord: StatusWord) : super(message, MobileKeysApiErrorCode.INTERNAL_ERROR, cause, statusWord) {
        this.statusWord = statusWord
    }

    /**
     * Takes the error code from the cause instead of INTERNAL_ERROR.
     */
    constructor(message: String, cause: MobileKeysException, statusWord: StatusWord) : super(message, cause.errorCode, cause, statusWord) {
        this.statusWord = statusWord
    }
}
