/*
 * Models nested menus. Closing a menu reports it to its own callback, if one is set, and a submenu
 * finds its root by walking up through its parents.
 */
package menu

import android.os.Handler

interface MenuCallback {
    fun onOpenSubMenu(subMenu: SubMenu?): Boolean

    fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean)
}

/**
 * A menu item.
 */
class MenuEntry

open class MenuModel {
    var callback: MenuCallback? = null

    open fun getRootMenu(): MenuModel = this

    fun close(allMenusAreClosing: Boolean) {
        callback?.onCloseMenu(this, allMenusAreClosing)
    }
}

/**
 * A submenu opened from an item of its parent; its root is its parent's root.
 */
class SubMenu(val parentMenu: MenuModel, val item: MenuEntry?) : MenuModel() {
    /**
     * Example: a SubMenu of a SubMenu of m returns m, the first ancestor that is not a SubMenu.
     */
    override fun getRootMenu(): MenuModel = parentMenu.getRootMenu()
}

/**
 * A menu as the popup shows it.
 */
class ShownMenu(val menu: MenuModel)

/**
 * The popup's handler runs on the main looper; showingMenus are the shown menus in order.
 */
class CascadingPopup(val handler: Handler, val showingMenus: List<ShownMenu>)
