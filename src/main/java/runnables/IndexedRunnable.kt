/*
 * Runs a menu action chosen by index; with any other index, run does nothing.
 */
package runnables

import menu.MenuEntry
import menu.MenuModel
import menu.ShownMenu

/**
 * The action that index 11 names closes the next shown menu, when there is one. The owner, item and
 * hovered menu are taken as the adapter passes them; the action does not need them.
 */
class IndexedRunnable(
    owner: Any?,
    private val next: ShownMenu?,
    item: MenuEntry?,
    menu: MenuModel?,
    private val index: Int
) : Runnable {
    override fun run() {
        if (index == 11) {
            // Closing passes false for allMenusAreClosing to that menu's callback; a null next
            // menu skips the close.
            next?.menu?.close(false)
        }
    }
}
