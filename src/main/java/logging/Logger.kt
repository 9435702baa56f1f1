/*
 * Writes an error line, with an optional throwable, to the Android log.
 */
package logging

import android.util.Log

object Logger {
    @JvmStatic
    fun error(tag: String, message: String, throwable: Throwable?) {
        Log.e(tag, message, throwable)
    }
}
