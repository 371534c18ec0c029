/*
 * Checks that executeOn passes a task's result to the last callback and a thrown exception to the
 * one before it, with the direct executor running each task on the calling thread.
 */
package app.ble

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class AsyncTasksTest {

    private val direct = Executor { it.run() }

    @Test
    fun resultGoesToOnSuccessAndErrorToOnError() {
        val seen = mutableListOf<String>()
        executeOn(direct, { "done" }, { seen += "error" }, { seen += it })
        executeOn<String>(direct, { throw IllegalStateException("boom") }, { seen += it.message!! }, { seen += it })
        // Idling the main looper first lets anything posted there run before the check.
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("done", "boom"), seen)
    }
}
