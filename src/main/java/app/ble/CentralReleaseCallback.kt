package app.ble

import java.util.concurrent.Semaphore

/** Releases a semaphore permit when the central controller finishes stopping. */
class CentralReleaseCallback(private val semaphore: Semaphore) : () -> Unit {
    override fun invoke() = semaphore.release()
}
