package runnables

import menu.MenuEntry
import menu.MenuModel
import menu.ShownMenu

/**
 * The action that index 11 names closes the next shown menu, when there is one.
 */
class IndexedRunnable(
    private val owner: Any?,
    private val next: ShownMenu?,
    private val item: MenuEntry?,
    private val menu: MenuModel?,
    private val index: Int
) : Runnable {
    override fun run() {
        if (index == 11) {
            next?.menu?.close(false)
        }
    }
}
