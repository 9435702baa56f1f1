/*
 * Declares what a host binding offers: its activity and the registration of result listeners.
 */
package plugins

import android.app.Activity
import binding.ResultListener

/**
 * The host's binding, handed in by the caller.
 */
interface PluginBinding {
    val activity: Activity

    fun addResultListener(listener: ResultListener)
}
