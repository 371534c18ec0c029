package app.ble

import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class ErrorMessagesTest {

    @Test
    fun levelsAboveTheMaximumAreErrorsAndLowerOnesMeetAHiddenKindName() {
        assertEquals(Message.Kind.ERROR, MaxLevelErrorCode(1, 3).kind)
        // The kind for levels up to 2 is looked up by a hidden name (MaxLevelErrorCode.kt:37).
        assertThrows(IllegalArgumentException::class.java) { MaxLevelErrorCode(1, 2) }
    }
}
