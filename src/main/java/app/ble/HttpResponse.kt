package app.ble

/** The status and body a server answered. */
class HttpResponse(val statusCode: Int, val body: String?) {

    val isSuccessful: Boolean
        get() = statusCode in 200..299

    fun hasBody(): Boolean = !body.isNullOrEmpty()
}
