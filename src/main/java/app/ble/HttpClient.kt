package app.ble

/** Makes HTTP requests: [request] gives the call, run where the caller chooses. */
interface HttpClient {

    fun request(url: String, method: Method): () -> HttpResponse

    enum class Method { GET, POST }
}
