package app.ble

/** Makes HTTP requests: [request] gives the call, run where the caller chooses. */
interface HttpClient {

    fun request(url: String, method: Method): () -> HttpResponse

    /** Sends [body] (JSON, or nothing when null) to [url] and returns the answer; a relative URL is resolved against the client's base URL. */
    @Throws(TransportException::class)
    fun send(url: String, body: String?, method: Method): HttpResponse

    enum class Method { GET, POST }
}
