/*
 * Prepares a setup key, then hands it to KeyProcessor as a KeyHandler.
 */
package app.ble

import com.assaabloy.mobilekeys.api.tsm.SetupAkeKey

internal fun initializeKey(key: SetupAkeKey) {
    key.prepare()
    val mode = KeyHandler.Mode
    val processor = KeyProcessor
    val target = key as KeyHandler
    processor.process(target)
}
