/*
 * Builds HCE connection events for the opened, closed and info states, each with a new
 * HceConnectionSource.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType
import com.assaabloy.mobilekeys.api.hce.HceConnectionEvent

/**
 * -1 fills the counter slot when an event carries no rolling counter.
 */
internal fun hceOpenedEvent() =
    HceConnectionEvent(HceConnectionSource(), ReaderConnectionEventType.OPENED, -1, ReaderConnectionInfoType.INFO_NO_INFO)

/**
 * Only the closed event carries the caller's rolling counter.
 */
internal fun hceClosedEvent(rollingCounter: Int) =
    HceConnectionEvent(HceConnectionSource(), ReaderConnectionEventType.CLOSED, rollingCounter, ReaderConnectionInfoType.INFO_NO_INFO)

internal fun hceInfoEvent(infoType: ReaderConnectionInfoType) =
    HceConnectionEvent(HceConnectionSource(), ReaderConnectionEventType.INFO, -1, infoType)
