package app.ble

import com.assaabloy.mobilekeys.api.internal.util.ApiException

/** A check over what the endpoint keeps on the device, run by [ResultCollector]. */
interface EndpointValidation {

    /** Runs the check; throws [ApiException] when the data cannot be read. */
    @Throws(ApiException::class)
    fun validate(): ValidationResult

    enum class ValidationResult { VALID, INVALID, IGNORED }
}
