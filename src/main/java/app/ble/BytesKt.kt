/*
 * Conversion helpers that turn byte arrays into hex text and back through HexUtils, and turn a
 * UUID into 16 big-endian bytes.
 */
package app.ble

import com.assaabloy.mobilekeys.common.tools.HexUtils
import java.nio.ByteBuffer
import java.util.UUID

fun ByteArray.toHex(): String = HexUtils.toHex(this)

fun String.toBytes(): ByteArray = HexUtils.toBytes(this)

fun UUID.uuidToBytes(): ByteArray {
    val byteBuffer = ByteBuffer.wrap(ByteArray(16))
    byteBuffer.putLong(mostSignificantBits)
    byteBuffer.putLong(leastSignificantBits)
    return byteBuffer.array()
}
