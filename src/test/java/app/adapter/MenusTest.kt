/*
 * Drives menus through the adapter on Robolectric's main looper. Hovering schedules a close of the
 * next shown menu after 200 ms, and later hovers cancel or keep that task. It also checks that
 * submenus open through the presenter's callback and that closing a submenu closes its root first.
 */
package app.adapter

import android.os.Handler
import android.os.Looper
import menu.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import widget.MenuPresenter
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenusTest {
    private val closed = ArrayList<Pair<MenuModel?, Boolean>>()
    private val recorder = object : MenuCallback {
        override fun onOpenSubMenu(subMenu: SubMenu?) = true
        override fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean) = Unit.also { closed.add(menu to allMenusAreClosing) }
    }
    private val menus = List(3) { MenuModel().apply { callback = recorder } }
    private val looper = shadowOf(Looper.getMainLooper())
    private val adapter = DelegatingAdapter(CascadingPopup(Handler(Looper.getMainLooper()), menus.map { ShownMenu(it) }))

    @Test
    fun hoverClosesTheNextMenuAfterTheDelay() {
        adapter.onItemHoverEnter(menus[0], MenuEntry())
        adapter.onItemHoverExit(menus[1], null)
        // At 199 ms nothing has run; one more millisecond reaches the 200 ms delay.
        looper.idleFor(Duration.ofMillis(199))
        assertTrue(closed.isEmpty())
        looper.idleFor(Duration.ofMillis(1))
        // Only the menu after menus[0] is closed, with false for allMenusAreClosing.
        assertEquals(listOf(menus[1] to false), closed)
    }

    @Test
    fun hoverCancellingRules() {
        adapter.onItemHoverEnter(menus[0], null)
        assertNotEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        adapter.onItemHoverExit(menus[0], null)
        // Exiting the same menu cancels the pending close.
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        adapter.onItemHoverEnter(menus[1], null)
        adapter.onItemHoverEnter(MenuModel(), null)
        // After hovering a menu that is not shown, nothing is left scheduled, including any task
        // from hovering menus[1].
        assertEquals(Duration.ZERO, looper.nextScheduledTaskTime)
        adapter.onItemHoverEnter(menus[2], null)
        looper.idleFor(Duration.ofMillis(200))
        // Hovering the last shown menu closes nothing, even after the full delay, because no menu
        // follows it.
        assertTrue(closed.isEmpty())
    }

    @Test
    fun opensSubMenuThroughThePresenterCallback() {
        val presenter = MenuPresenter()
        val adapter = DelegatingAdapter(presenter)
        val sub = SubMenu(menus[0], MenuEntry())
        // Without a presenter callback the open is refused.
        assertFalse(adapter.onOpenSubMenu(sub))
        presenter.callback = recorder
        assertTrue(adapter.onOpenSubMenu(sub))
        assertFalse(adapter.onOpenSubMenu(null))
        // A submenu without an item throws NullPointerException.
        assertThrows(NullPointerException::class.java) { adapter.onOpenSubMenu(SubMenu(menus[0], null)) }
    }

    @Test
    fun closingASubMenuClosesItsRootFirst() {
        val sub = SubMenu(SubMenu(menus[0], MenuEntry()), MenuEntry())
        DelegatingAdapter(MenuPresenter().apply { callback = recorder }).onCloseMenu(sub, true)
        // The root is closed first with false, then the submenu itself with the caller's true.
        assertEquals(listOf(menus[0] to false, sub to true), closed)
    }
}
