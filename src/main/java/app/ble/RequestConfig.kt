package app.ble

import java.net.HttpURLConnection
import java.net.URL

/** [HttpClient] over the platform's [HttpURLConnection]. */
class RequestConfig : HttpClient {

    override fun request(url: String, method: HttpClient.Method): () -> HttpResponse = {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method.name
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            HttpResponse(status, stream?.bufferedReader()?.use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
