/*
 * Adapts a Kotlin function to Runnable, discarding whatever value it returns.
 */
package app.ble

class FunctionRunnable(private val action: () -> Any): Runnable {

    override fun run() {
        action()
    }
}
