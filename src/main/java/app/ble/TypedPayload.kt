/*
 * A simple holder pairing a byte payload with its source type, left open for subclasses.
 */
package app.ble

open class TypedPayload(override val data: ByteArray, override val type: PayloadSource.Type) : PayloadSource
