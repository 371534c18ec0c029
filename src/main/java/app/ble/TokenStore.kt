package app.ble

import android.content.Context

/** Migration check of the stored tokens: nothing is kept by this library version, so it is skipped. */
class TokenStore(private val context: Context) : EndpointValidation {
    override fun validate() = EndpointValidation.ValidationResult.IGNORED
}
