package app.ble

/** Migration check of a session's reader settings: valid once the settings are given. */
class ReaderInfoCredentials(private val readerInfo: SessionConfig?) : EndpointValidation {
    override fun validate() = if (readerInfo != null) EndpointValidation.ValidationResult.VALID else EndpointValidation.ValidationResult.IGNORED
}
