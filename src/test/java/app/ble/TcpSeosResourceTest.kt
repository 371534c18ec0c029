package app.ble

import android.net.Uri
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.NetworkReaderStandIn
import java.net.ServerSocket

/**
 * The network reader's socket: it opens to the URI's host and port; a refused connection is the code's
 * SeosResourceException. Reading the reader's commands stops at the hidden Socket method names (TcpSeosResource.kt:43).
 */
@RunWith(RobolectricTestRunner::class)
class TcpSeosResourceTest {
    private val parameters = NetworkParameters(2_000, 2_000)

    @Test
    fun opensToTheReaderAtTheUrisPort() {
        val reader = NetworkReaderStandIn(listOf(byteArrayOf(0, 0xA4.toByte(), 4, 0)))
        try {
            TcpSeosResource(parameters, Uri.parse("seos://127.0.0.1:${reader.port()}")).open()
            Thread.sleep(200)
            assertEquals(1, reader.connections.get())
        } finally {
            reader.stop()
        }
    }

    @Test
    fun refusedConnectionIsASeosResourceException() {
        val port = ServerSocket(0).use { it.localPort }
        assertThrows(SeosResourceException::class.java) {
            TcpSeosResource(parameters, Uri.parse("seos://127.0.0.1:$port")).open()
        }
    }
}
