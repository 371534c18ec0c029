/*
 * Helpers that name loggers by class and by per-instance identity hash.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

private inline fun <reified T: Any> T.getNamedLogger(): Logger =
    LoggerFactory.getLogger("${T::class.java.simpleName ?: StringDecoder.decodeTableInterned("", '\u00F0', '6', '\u0002')}-${identityHex()}")

fun <T> T.identityHex(): String = toPaddedHex(System.identityHashCode(this))

/**
 * Converts to unsigned so negative hashes print as eight hex digits, e.g. -1 gives ffffffff and 1
 * gives 00000001.
 */
fun toPaddedHex(i: Int): String = i.toUInt().toString(16).padStart(8, '0')

private inline fun <reified T: Any> T.getObjectLogger(): Logger = LoggerFactory.getLogger(T::class.java)!!

fun simpleNameOf(obj: Any): String = obj.javaClass.simpleName
