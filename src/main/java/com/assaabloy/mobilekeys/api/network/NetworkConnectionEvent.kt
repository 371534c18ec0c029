/*
 * Describes one event on the connection with a network reader, named by its connection id. The
 * companion's three factories fix the event type: opened and closed events always carry
 * INFO_NO_INFO, and only info events take an info type from the caller.
 */
package com.assaabloy.mobilekeys.api.network

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType

/** What happened on the connection with a network reader, for the app's receivers. */
class NetworkConnectionEvent(val connectionId: String, val eventType: ReaderConnectionEventType,
                             val infoType: ReaderConnectionInfoType) {
    companion object {
        fun connectionOpened(connectionId: String) =
            NetworkConnectionEvent(connectionId, ReaderConnectionEventType.OPENED, ReaderConnectionInfoType.INFO_NO_INFO)

        fun connectionClosed(connectionId: String) =
            NetworkConnectionEvent(connectionId, ReaderConnectionEventType.CLOSED, ReaderConnectionInfoType.INFO_NO_INFO)

        fun connectionInfo(connectionId: String, infoType: ReaderConnectionInfoType) =
            NetworkConnectionEvent(connectionId, ReaderConnectionEventType.INFO, infoType)
    }
}
