package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningTriggerAction
import com.assaabloy.mobilekeys.api.ble.Reader

data class ReaderBinding(
    val config: OpeningOutcome,
    val trigger: OpeningTriggerAction,
    val reader: Reader,
)
