/*
 * Drives CachedItemFilter, built with 1,000, under Robolectric's clock. Other messages pass at
 * once while a TimedItem is held; a later TimedItem pushes the held one out, and a TimedPair
 * completes a held item.
 */
package app.ble

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CachedItemFilterTest {

    private val filter = CachedItemFilter(1_000)

    @Test
    fun otherMessagesPassAndAHeldItemComesOutOnARepeatOrAfterItsTimeout() {
        val a = EventNamesFilter(listOf("a"))
        val b = EventNamesFilter(listOf("b"))
        val first = TimedItem("first")
        val repeat = TimedItem("repeat")

        // first comes out after b, when repeat arrives, and repeat is then held in its place.
        assertEquals(listOf(a, b, first), filter.mapMessages(listOf(a, first, b, repeat)))
        ShadowSystemClock.advanceBy(Duration.ofMillis(1_000))
        // At exactly 1,000 ms repeat is still held; only at 1,001 ms does it come out, and it
        // comes out once.
        assertEquals(emptyList<Message>(), filter.mapMessages(emptyList()))
        ShadowSystemClock.advanceBy(Duration.ofMillis(1))
        assertEquals(listOf(repeat), filter.mapMessages(emptyList()))
        assertEquals(emptyList<Message>(), filter.mapMessages(emptyList()))
    }

    @Test
    fun aPairCompletesTheHeldItemAndWithoutOneIsDropped() {
        assertEquals(listOf(TimedItem("open", "ok", 42L)), filter.mapMessages(listOf(TimedItem("open"), TimedPair("ok", 42L))))
        assertEquals(emptyList<Message>(), filter.mapMessages(listOf(TimedPair("late", 7L))))
    }
}
