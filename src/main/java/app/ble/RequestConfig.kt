/*
 * Sends HTTP requests through HttpURLConnection and returns the status and body text as an
 * HttpResponse. Both request and send go through call. The function that request returns makes the
 * call only when invoked, and lets an IOException escape as it is. send calls at once and wraps
 * any IOException in a TransportException that carries the url.
 */
package app.ble

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** [HttpClient] over the platform's [HttpURLConnection]; relative URLs are resolved against [baseUrl]. */
class RequestConfig @JvmOverloads constructor(private val baseUrl: String? = null) : HttpClient {

    override fun request(url: String, method: HttpClient.Method): () -> HttpResponse = {
        call(url, null, method)
    }

    override fun send(url: String, body: String?, method: HttpClient.Method): HttpResponse = try {
        call(url, body, method)
    } catch (e: IOException) {
        throw TransportException(url, e)
    }

    private fun call(url: String, body: String?, method: HttpClient.Method): HttpResponse {
        // Trailing slashes on the base are trimmed to exactly one, so a relative url is appended
        // instead of replacing the last segment: a base ending in /api with url keys resolves to
        // /api/keys, not /keys.
        val target = if (baseUrl == null) URL(url) else URL(URL(baseUrl.trimEnd('/') + "/"), url)
        val connection = target.openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method.name
            connection.connectTimeout = TIMEOUT_MS
            connection.readTimeout = TIMEOUT_MS
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(body.toByteArray(Charsets.UTF_8)) }
            }
            val status = connection.responseCode
            // A status of 400 or more reads the error stream instead. That stream can be null,
            // which gives a null body.
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            return HttpResponse(status, stream?.bufferedReader()?.use { it.readText() })
        } finally {
            connection.disconnect()
        }
    }

    private companion object {
        const val TIMEOUT_MS = 15_000
    }
}
