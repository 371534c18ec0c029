package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningStatus

/** The reader's end-of-transmission message: first byte the status (0 success), the rest its detail. */
class EotMessage(private val data: ByteArray) {
    fun status(): OpeningStatus = if (data.isEmpty()) OpeningStatus.UNKNOWN_FAILURE else OpeningStatus.fromCode(data[0].toInt() and 0xFF)

    fun detail(): ByteArray = if (data.size > 1) data.copyOfRange(1, data.size) else ByteArray(0)
}
