/*
 * Runs StatsUploader under Robolectric against a local statistics server that records each request
 * line and answers with a list of event names. The ANDROID_ID written before each construction
 * serves as the server's address. kept passes both test events through processItem and keeps those
 * returned, showing which names currently pass.
 */
package app.ble

import standin.StatsServerStandIn
import android.content.Context
import android.provider.Settings
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class StatsUploaderTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val server = StatsServerStandIn()
    private val events = listOf(EventNamesFilter(listOf("a")), EventNamesFilter(listOf("b")))

    @After
    fun stopServer() = server.stop()

    private fun uploader(deviceId: String, executor: Executor = Executor { it.run() }): StatsUploader {
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
        return StatsUploader(context, "app1", PreferencesProvider.openPreferences(context), RequestConfig(), executor = executor)
    }

    private fun kept(uploader: StatsUploader) = events.mapNotNull(uploader::processItem)

    @Test
    fun constructionFetchesTheKeptNamesAndStopsAtTheHiddenEditorName() {
        server.keptNames = listOf("OTHER")
        val uploader = uploader(server.url + "/stats")

        assertEquals(listOf("GET /stats~5f~2robolectric/robolectric/15~3b~5app1/"), server.received)
        // The request has already gone out on the direct executor, but until the main looper runs
        // the answer is not applied and both events still pass.
        assertEquals(events, kept(uploader))
        // The answer is taken, then SharedPreferences' editor is looked up by a hidden name (StatsUploader.kt:111).
        assertThrows(NoSuchMethodException::class.java) { ShadowLooper.idleMainLooper() }
        // The answered names took effect before the failure, so neither a nor b passes now.
        assertEquals(emptyList<Event>(), kept(uploader))
    }

    @Test
    fun unsuccessfulAnswerKeepsTheNamesItHad() {
        server.status = 500
        server.keptNames = listOf("OTHER")
        val uploader = uploader(server.url + "/")

        ShadowLooper.idleMainLooper()
        assertEquals(1, server.received.size)
        // After a 500 the filter is unchanged, and no second request was made.
        assertEquals(events, kept(uploader))
    }

    @Test
    fun deviceIdThatIsNoUrlIsRefusedAndStoredNamesApply() {
        PreferencesProvider.openPreferences(context).edit()
            .putStringSet(StringDecoder.decode("", '\u00aa', '\u0000'), setOf("OTHER")).commit()
        val tasks = mutableListOf<Runnable>()
        val uploader = uploader("9774d56d682e549c", Executor { tasks += it })

        // No task was handed to the executor, so this value starts no request, and the saved name
        // set already filters out both events.
        assertEquals(emptyList<Runnable>(), tasks)
        assertEquals(emptyList<Event>(), kept(uploader))
    }
}
