// Stand-in for the host's editable, which no registry serves: it keeps the current edit state and its
// listeners.
package io.flutter.plugin.editing

import android.view.View
import textinput.EditState

class g_2(state: EditState?, val view: View) {
    @JvmField
    var state: EditState? = state

    @JvmField
    val listeners = ArrayList<j_2>()

    fun a(listener: j_2) {
        listeners.add(listener)
    }

    fun e(listener: j_2) {
        listeners.remove(listener)
    }

    fun f(state: EditState) {
        this.state = state
    }
}
