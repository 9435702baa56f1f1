/*
 * Writes debug messages to the Android log under one fixed tag.
 */
package diagnostics

import android.util.Log

object Logging {
    private const val TAG = "Logging"

    @JvmStatic
    fun logd(message: String) {
        Log.d(TAG, message)
    }
}
