/*
 * Bundles an opening result, its trigger action and the reader into one immutable data value.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningResult
import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

data class ReaderBinding(
    val config: OpeningResult,
    val trigger: OpeningTriggerAction,
    val reader: Reader,
)
