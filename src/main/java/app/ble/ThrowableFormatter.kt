/*
 * Renders a throwable's printed stack trace, causes included, into one string.
 */
package app.ble

import java.io.PrintWriter
import java.io.StringWriter

fun getStackTraceString(throwable: Throwable): String {
    val sw = StringWriter()
    val pw = PrintWriter(sw)
    throwable.printStackTrace(pw)
    return sw.toString()
}
