/*
 * Exposes the autoCloseTimer property of a bound ReaderConnectionHandler2 as a mutable Kotlin
 * property reference, reading and writing it by casting the stored receiver.
 */
package app.ble

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

class ScannerPropertyReference(receiver: ReaderConnectionHandler2) : MutablePropertyReference0(receiver) {
    override fun get(): Any? = (receiver as ReaderConnectionHandler2).autoCloseTimer

    /**
     * Any value that is not an AutoCloseTimer, null included, fails the cast and throws.
     */
    override fun set(value: Any?) {
        (receiver as ReaderConnectionHandler2).autoCloseTimer = value as AutoCloseTimer
    }

    override val name: String get() = StringDecoder.decode("", '\u008f', '\u0002')

    override fun getSignature(): String = StringDecoder.decode("", '\u00dd', '\u0000')

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(ReaderConnectionHandler2::class.java)
}
