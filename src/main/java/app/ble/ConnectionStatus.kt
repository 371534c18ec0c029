/*
 * Builds a connection-status event in the CONNECTION_STATUS category that carries a numeric status
 * and an error entry.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode

internal class ConnectionStatus : BaseEvent {
    constructor(status: Int, errorCode: InternalErrorCode) : super(Category.CONNECTION_STATUS,
        statusKey to status,
        errorCodeKey to errorCode.name)

    /**
     * With no error code, the error entry is the integer 0, whereas the other constructor stores
     * the error code's name as a string.
     */
    constructor(status: Int) : super(Category.CONNECTION_STATUS, statusKey to status, errorCodeKey to 0)

    companion object {
        private val statusKey: String = bbbbbd.b041AКККК041AК("", '<', '\u009d', '\u0003')
        private val errorCodeKey: String = bbbbbd.b041AКККК041AК("", 'X', '\u00a5', '\u0002')
    }
}
