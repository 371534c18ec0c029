/*
 * Checks an endpoint's state and either throws an endpoint error or reports the provider as valid.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.LoggerFactory

internal class EndpointCredentialProvider(private val endpoint: Endpoint): CredentialProvider {

    private val logger = LoggerFactory.getLogger(EndpointCredentialProvider::class.java)!!

    @Throws(ApiException::class)
    override fun validate(): CredentialProvider.ValidationResult {
        // Rejects a missing region and an active endpoint alike; VALID is the only value ever
        // returned.
        if (endpoint.region == null || endpoint.isActive) {
            throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
        }
        return CredentialProvider.ValidationResult.VALID
    }
}
