package app.ble

import java.util.concurrent.Semaphore

/** Releases a semaphore permit when the peripheral controller finishes disconnecting. */
class PeripheralReleaseCallback(private val semaphore: Semaphore) : () -> Unit {
    override fun invoke() = semaphore.release()
}
