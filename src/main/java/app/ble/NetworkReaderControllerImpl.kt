/*
 * Opens a network reader session over TCP using the stored network parameters and reader settings.
 * The synchronous call connects and returns whether the session opened. The asynchronous call runs
 * that same work in the background and drops the outcome.
 */
package app.ble

import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController

class NetworkReaderControllerImpl(private val parameters: NetworkParameters, private val settings: ReaderConfig) : NetworkReaderController {

    override fun networkConfiguration(): NetworkParameters {
        return parameters
    }

    override fun openNetworkReader(uri: Uri) {
        {
            openNetworkReaderSynchronous(uri)
        }.runAsync({}, {})
    }

    override fun openNetworkReaderSynchronous(uri: Uri): Boolean {
        val mobileKeys = MobileKeysApi.getInstance().mobileKeys
        val sessionOptions = ReaderConnectionHandler(uri.host + uri.path + ':' + uri.port, settings)
        val connection = TcpSeosResource(parameters, uri)
        return ReaderSessionFactory.open(mobileKeys, sessionOptions, connection)
    }
}
