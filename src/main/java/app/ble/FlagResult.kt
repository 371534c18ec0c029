package app.ble

/** A [KeyResult] with no callback to tell: only whether the step succeeded. */
internal class FlagResult(private val successful: Boolean) : KeyResult {

    override fun dispatch() {
    }

    override fun isSuccessful(): Boolean = successful
}
