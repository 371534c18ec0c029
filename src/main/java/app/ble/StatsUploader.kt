/*
 * Keeps a set of allowed event names and lets through only events whose header name is in it. The
 * constructor loads the stored set from preferences, using every Event.EventType name when nothing
 * is stored, then starts an asynchronous GET to a URL built from the device id and app id. A
 * successful response replaces the in-memory filter and is written back to preferences, so the
 * next instance starts from it. processItem always checks against whichever set is current.
 */
package app.ble

import android.content.Context
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Build
import strings.LookupStrings
import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter
import com.google.gson.Gson
import java.lang.reflect.InvocationTargetException
import java.net.MalformedURLException
import java.net.URI
import java.net.URISyntaxException
import java.net.URL
import java.util.concurrent.Executor
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * baseUrl is null when the URL cannot be built, and then no sync request is made; executor
 * defaults to the shared AsyncTask thread pool.
 */
class StatsUploader(
    context: Context,
    appId: String,
    private val preferences: SharedPreferences,
    private val config: HttpClient,
    private val baseUrl: String? = buildUrl(
        DeviceIdProvider.getDeviceId(context),
        appId
    ),
    private val executor: Executor = AsyncTask.THREAD_POOL_EXECUTOR
) : EventFilter {

    constructor(context: Context, appId: String) : this(
        context,
        appId,
        PreferencesProvider.openPreferences(context),
        RequestConfig()
    )

    companion object {
        private val PREFS_KEY_EVENT_NAMES = StringDecoder.decodeExtended("", '\u0096', '&', '\u0003')

        private val URL_PART2 = StringDecoder.decode("", 'c', '\u0001')

        private val logger: Logger = LoggerFactory.getLogger(StatsUploader::class.java)

        // Rebuilds the server URL with the user-agent suffix appended to its path and drops any
        // query or fragment, for example path "/s" becomes "/s" followed by the suffix.
        private fun buildUrl(serverUrl: String, appName: String): String? {
            val userAgentSuffix = buildUserAgent(appName)
            return try {
                val url = URL(serverUrl)
                (URI(
                    url.protocol,
                    null,
                    url.host,
                    url.port,
                    url.path + userAgentSuffix,
                    null,
                    null
                ).toURL().toExternalForm())
            } catch (ex: MalformedURLException) {
                logger
                // Returning null here makes syncEvents skip the request.
                null
            } catch (ex: URISyntaxException) {
                logger
                null
            }
        }

        /** Builds a [String] describing this device and the given app.  */
        private fun buildUserAgent(appName: String): String {
            // Produces a fixed prefix, then manufacturer/model/release, a separator, the app name
            // and a trailing slash.
            val userAgent = StringBuilder(
                StringDecoder.decode("", '_', '\u0002')
            )
            userAgent.append(Build.MANUFACTURER).append('/')
            userAgent.append(Build.MODEL).append('/')
            userAgent.append(Build.VERSION.RELEASE)
            userAgent.append(StringDecoder.decode("", ';', '\u0005')).append(appName).append('/')
            return userAgent.toString()
        }
    }

    /**
     * Reassigned after each successful sync.
     */
    private var validEventFilter: ValidEventFilter

    init {
        // The non-null default keeps the !! from failing on first run.
        validEventFilter = ValidEventFilter(
            preferences.getStringSet(
                StringDecoder.decode("", '\u00aa', '\u0000'),
                getEventNames()
            )!!
        )
        // Runs after the filter is set, so processItem works while the request is pending.
        syncEvents()
    }

    /**
     * A hash set gives constant-time membership checks.
     */
    private fun getEventNames(): Set<String> = Event.EventType.values()
        .map { it.eventName }
        .toHashSet()

    private fun syncEvents() {
        val syncEventsUrl = baseUrl ?: return
        executeTask(
            createTask(
                    config.request(syncEventsUrl, HttpClient.Method.GET),
                    { logger },
                    {
                        // A failed response leaves both the in-memory and the stored set
                        // unchanged.
                        if (it.isSuccessful) {
                            val eventFilter: ValidEventFilter = Gson().fromJson(
                                it.body,
                                ValidEventFilter::class.java
                            )
                            validEventFilter = eventFilter
                            // The editor method is looked up by name at runtime.
                            val method = SharedPreferences::class.java
                                .getMethod(LookupStrings.decode("", 'q', '\u0003'))
                            val editor = try {
                                method.invoke(preferences)
                            } catch (e: InvocationTargetException) {
                                // Rethrows the exception raised inside the invoked method instead
                                // of its reflection wrapper.
                                throw e.cause!!
                            }
                            (editor as SharedPreferences.Editor)
                                .putStringSet(
                                    StringDecoder.decodeExtended("", 'W', '\u0082', '\u0001'),
                                    eventFilter.events
                                )
                                .apply()
                        }
                    }
                )
        )
    }

    private fun executeTask(it: AsyncTask<Void, Void, *>) {
        it.executeOnExecutor(executor)
    }

    /**
     * Returns null to drop an event; with allowed names {"a"}, an event named "b" yields null.
     */
    override fun processItem(item: Event): Event? = item.takeIf {
        item.header.eventName in validEventFilter.events
    }

}
