package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException

/** A stats message reporting a failure: either an ApiException's code or a storage [Kind]. */
class ErrorEvent(val kind: Kind?, val errorCode: InternalErrorCode?) :
    Message("error" to (errorCode?.name ?: kind!!.name)) {

    constructor(exception: ApiException) : this(null, exception.errorCode)

    constructor(kind: Kind) : this(kind, null)

    enum class Kind { DECRYPTION_FAILED, ENCRYPTION_FAILED }
}
