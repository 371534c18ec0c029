package standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList

/** Stand-in for the statistics server (not available): records each request and answers with the event names it keeps. */
class StatsServerStandIn {
    var status = 200
    var keptNames = listOf<String>()
    val received: MutableList<String> = CopyOnWriteArrayList()

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            received += "${exchange.requestMethod} ${exchange.requestURI.rawPath}"
            val body = Gson().toJson(mapOf("events" to keptNames)).toByteArray()
            exchange.sendResponseHeaders(status, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        start()
    }

    val url: String
        get() = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)
}
