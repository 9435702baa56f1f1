// Stand-in for the host's analytics listener registrar, which no registry serves: it only holds the
// listener that is registered.
package io.flutter.plugin.editing

import emitters.BufferedEmitter

class a_2(val kind: Int, val flag: Boolean) {
    @JvmField
    var b: BufferedEmitter? = null
}
