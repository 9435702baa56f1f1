/*
 * Declares host and menu-hover interfaces, a presenter whose menu callback stays null until set,
 * and an alias that reuses ProviderBundle.
 */
package widget

import android.app.Activity
import config.ProviderBundle
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuModel

/**
 * The component's seven slots are the same holder as a provider bundle.
 */
typealias ComponentHolder = ProviderBundle

interface HostProvider {
    fun getActivity(): Activity
}

interface MenuHoverListener {
    fun onItemHoverEnter(menu: MenuModel?, item: MenuEntry?)

    fun onItemHoverExit(menu: MenuModel?, item: MenuEntry?)
}

class MenuPresenter {
    var callback: MenuCallback? = null
}
