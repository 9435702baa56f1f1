/*
 * Checks that the main-thread handler factory binds to the given looper and marks sent messages
 * asynchronous, and how network capabilities map to transport names.
 */
package app.adapter

import android.os.Looper
import app.mainthread.MainHandlers
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class PlatformTest {
    @Test
    fun mainThreadHandlerSendsAsynchronousMessages() {
        val handler = MainHandlers.asMainThread(Looper.getMainLooper())
        val message = handler.obtainMessage(1)
        handler.sendMessage(message)
        assertSame(Looper.getMainLooper(), handler.looper)
        assertTrue(message.isAsynchronous)
    }

    @Test
    fun transportNames() {
        // Builds capabilities holding the optional capability and each given transport.
        fun names(capability: Int?, vararg transports: Int) = DelegatingAdapter.getTransportNames(
            ShadowNetworkCapabilities.newInstance().also { capabilities ->
                capability?.let { shadowOf(capabilities).addCapability(it) }
                transports.forEach { shadowOf(capabilities).addTransportType(it) }
            }
        )
        // Null capabilities give none.
        assertEquals(listOf("none"), DelegatingAdapter.getTransportNames(null))
        // Without capability 12 the transports are ignored and the result is none.
        assertEquals(listOf("none"), names(null, 1))
        // Names come out in a fixed order, not in the order the transports were added.
        assertEquals(listOf("wifi", "ethernet", "vpn", "mobile", "bluetooth"), names(12, 2, 0, 4, 3, 1))
        assertEquals(listOf("wifi"), names(12, 5))
        // With the capability but no transport, the result is other.
        assertEquals(listOf("other"), names(12))
    }
}
