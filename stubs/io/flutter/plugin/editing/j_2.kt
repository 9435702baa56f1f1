// Stand-in for the host's text input plugin, which no registry serves: it holds the state that
// DelegatingAdapter reads and writes.
package io.flutter.plugin.editing

import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import targets.InputTarget
import textinput.Configuration
import textinput.EditState

class j_2(view: View) {
    @JvmField
    val a: View = view

    @JvmField
    val b: InputMethodManager = view.context.getSystemService(InputMethodManager::class.java)!!

    @JvmField
    var e = InputTarget(0, 0, 0)

    @JvmField
    var f: Configuration? = null

    @JvmField
    var h = g_2(null, view)

    @JvmField
    var i = false

    @JvmField
    var m: Rect? = null

    @JvmField
    var o: EditState? = null

    @JvmField
    var p = false

    // d() and e(configuration) are the host's own steps, which nothing here reads.
    fun d() {
    }

    fun e(configuration: Configuration) {
    }
}
