/*
 * Tests DelegatingAdapter by calling it and then reading the raw fields of the j_2 plugin stub
 * that it writes. A shadow InputMethodManager counts restartInput calls into a static counter, so
 * the text-state test can check when the adapter restarts input.
 */
package app.adapter

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.inputmethod.InputMethodManager
import io.flutter.plugin.editing.j_2
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowInputMethodManager
import textinput.Configuration
import textinput.EditState

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [TextInputTest.CountingInputMethodManager::class])
class TextInputTest {
    /** Counts restartInput calls, which Robolectric's own shadow ignores. */
    @Implements(InputMethodManager::class)
    class CountingInputMethodManager : ShadowInputMethodManager() {
        @Implementation
        public override fun restartInput(view: View) {
            restarts++
        }
    }

    private val plugin = j_2(View(Robolectric.buildActivity(Activity::class.java).get()))
    private val adapter = DelegatingAdapter(plugin)

    @Test
    fun updatesEditingState() {
        val old = plugin.h
        // Registers the plugin on the old editable, so the test can see the adapter detach it.
        old.a(plugin)
        // Set to a non-null value, so the test can see the adapter clear it.
        plugin.m = Rect()
        val autofill = EditState("ab", 0, 2)
        val configuration = Configuration(Configuration.Autofill(autofill))
        adapter.updateEditingState(5, configuration)
        assertSame(configuration, plugin.f)
        // The adapter is expected to set target type 2, and 5 is the id passed in.
        assertEquals(listOf(2, 5), listOf(plugin.e.type, plugin.e.id))
        assertTrue(old.listeners.isEmpty())
        assertNotSame(old, plugin.h)
        assertSame(autofill, plugin.h.state)
        assertEquals(listOf(plugin), plugin.h.listeners)
        assertTrue(plugin.i)
        assertNull(plugin.m)
    }

    @Test
    fun clipRectBoundsTheTransformedAreaRoundingOutwards() {
        // This column-major matrix scales x and y by 2 and translates by (0.5, 0.7). The 10 by 5
        // box maps to (0.5, 0.7)–(20.5, 10.7), and rounding outwards gives 0, 0, 21, 11.
        val matrix = doubleArrayOf(2.0, 0.0, 0.0, 0.0, 0.0, 2.0, 0.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.5, 0.7, 0.0, 1.0)
        adapter.updateClipRect(10.0, 5.0, matrix)
        assertEquals(1f, plugin.a.resources.displayMetrics.density)
        assertEquals(Rect(0, 0, 21, 11), plugin.m)
    }

    @Test
    fun updatesTextStateAndRestartsWhenPendingOrChanged() {
        // The counter is static and shared across tests, so it is reset first.
        restarts = 0
        val state = EditState("ab", 0, 2)
        // Marks a restart as pending, so the first update restarts input.
        plugin.i = true
        adapter.updateTextState(state)
        assertSame(state, plugin.o)
        assertSame(state, plugin.h.state)
        assertFalse(plugin.i)
        assertEquals(1, restarts)
        // "xab" with selection 1–3 is expected not to restart input, while "ac" and "abc" each do.
        adapter.updateTextState(EditState("xab", 1, 3))
        assertEquals(1, restarts)
        adapter.updateTextState(EditState("ac", 0, 2))
        assertEquals(2, restarts)
        adapter.updateTextState(EditState("abc", 0, 3))
        assertEquals(3, restarts)
    }

    companion object {
        var restarts = 0
    }
}
