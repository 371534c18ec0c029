/*
 * Holds one mutable nullable value, and of() returns a single shared empty Box cast to the
 * requested type.
 */
package app.ble

internal class Box<T>(var value: T?) {

    private constructor() : this(null)

    companion object {

        private val EMPTY: Box<Any> = Box<Any>()

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun <T> of(): Box<T> {
            return EMPTY as Box<T>
        }
    }

}
