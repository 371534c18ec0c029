/*
 * Carries SEOS APDU exchanges over a TCP socket to the host, path and port taken from a URI. The
 * read timeout is set at construction, and open must connect before read or write use the socket's
 * streams. Reads fill one reused buffer and parse each chunk as a command, and writes send a
 * result's bytes. Stream and close accessors are looked up on Socket by name and invoked
 * reflectively, with I/O failures rethrown as SeosResourceException.
 */
package app.ble

import android.net.Uri
import strings.LookupStrings
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.ApduResult
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.reflect.InvocationTargetException
import java.net.InetSocketAddress
import java.net.Socket
import java.net.SocketTimeoutException

internal class TcpSeosResource(private val parameters: NetworkParameters, private val uri: Uri,
                               bufferSize: Int = 1048576) : SeosResource {

    private val socket = Socket()

    init {
        socket.soTimeout = parameters.packetTimeout()
    }

    /**
     * Every read reuses this buffer, 1 MiB by default, so each parsed command gets its own copy.
     */
    private val buffer = ByteArray(bufferSize)

    override fun open() {
        try {
            // Host and path are joined into the address string, and !! throws if the URI has no
            // host.
            socket.connect(InetSocketAddress("${uri.host!!}${uri.path}", uri.port), parameters.connectionTimeout())
        } catch (e: Exception) {
            when (e) {
                is IOException, is SocketTimeoutException ->
                    throw SeosResourceException(StringDecoder.decodeInterned("", '\u001F', '\u0002'), e)
                else -> throw e
            }
        }
    }

    override fun read(): ApduCommand? {
        try {
            val inputStreamMethod = Socket::class.java.getMethod(LookupStrings.decodeName("", '\u00D5', '\u0003'))
            // Unwraps InvocationTargetException so the underlying I/O error reaches the catch
            // below and is converted.
            val inputStream = try { inputStreamMethod(socket) as InputStream } catch (e: InvocationTargetException) { throw e.cause!! }
            val bytesRead = inputStream.read(buffer)
            // A result of -1 means end of stream and yields null; otherwise only the bytes read,
            // e.g. 5, are parsed.
            return if (bytesRead != -1) ApduCommand.parse(buffer.copyOfRange(0, bytesRead)) else null
        } catch (e: Exception) {
            when (e) {
                is IOException, is SocketTimeoutException ->
                    throw SeosResourceException(StringDecoder.decodeTableInterned("", '\u0055', '\u00FF', '\u0000'), e)
                else -> throw e
            }
        }
    }

    override fun write(result: ApduResult) {
        // Only IOException is converted here, and any other exception, including one unwrapped
        // from the reflective call, propagates unchanged.
        try {
            val outputStreamMethod = Socket::class.java.getMethod(LookupStrings.decodeName("", '\u0030', '\u0003'))
            val outputStream = try { outputStreamMethod(socket) as OutputStream } catch (e: InvocationTargetException) { throw e.cause!! }
            outputStream.write(result.toBytes())
        } catch (e: IOException) {
            throw SeosResourceException(StringDecoder.decodeInterned("", '\u003D', '\u0001'), e)
        }
    }

    override fun close() {
        try {
            val closeMethod = Socket::class.java.getMethod(LookupStrings.decodeTableName("", '\u0080', '\r', '\u0003'))
            try { closeMethod(socket) } catch (e: InvocationTargetException) { throw e.cause!! }
        } catch (e: IOException) {
            throw SeosResourceException(StringDecoder.decodeTableInterned("", '\u003B', '\u00D3', '\u0002'), e)
        }
    }
}
