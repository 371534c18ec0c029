/*
 * Builds ResultCollector instances from lists of credential providers, sharing the same connection
 * listener. A session built from reader info gets one provider that wraps it, plus the caller's
 * callback. The default session uses three context-backed providers and takes no callback.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

class ReaderHandlerFactory(private val context: Context, private val settings: ConnectionListener) : SessionFactory2 {

    override fun createSession(callback: MobileKeysCallback, sessionInfo: SessionHandler, options: SessionContext, readerInfo: SessionConfig, topics: Queue<PendingTask>, properties: List<ApplicationProperty>): ResultCollector {
        // Only callback and readerInfo are used; the other arguments do not affect the result.
        val providers = listOf(ReaderInfoCredentials(readerInfo))
        return ResultCollector(providers, settings, callback)
    }

    override fun createDefaultSession(): ResultCollector =
        ResultCollector(listOf(TokenStore(context), SecureKeyManager(context), ReaderStateProvider(context)), settings)
}
