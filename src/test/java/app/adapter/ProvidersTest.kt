/*
 * Checks that a component built from a module caches some slots and not others, combines values by
 * kind and requires a module. It also checks that a seven-slot bundle fills a TransportHub in
 * declaration order.
 */
package app.adapter

import config.ProviderBundle
import modules.AppModule
import org.junit.Assert.*
import org.junit.Test
import providers.Provider
import runtime.Initializer
import tasks.TaskSource
import transport.Clock
import transport.TransportHub

class ProvidersTest {
    @Test
    fun buildsComponentWithCachedSlots() {
        var made = 0
        val module = object : AppModule {
            // Each call yields a new string, so identical results prove caching.
            override fun provide(slot: Int): Any? = "slot $slot #${made++}"
            override fun combine(kind: Int, first: Any?, second: Any?, third: Any?) = listOf(kind, first, second)
        }
        val holder = DelegatingAdapter(module).buildComponent()
        fun get(slot: Any?) = (slot as Provider).get()
        val first = get(holder.first)
        val second = get(holder.second)
        assertSame(first, get(holder.first))
        assertSame(second, get(holder.second))
        // The third slot is not cached, so two gets differ.
        assertNotEquals(get(holder.third), get(holder.third))
        // The fifth slot combines first and second with kind 3; this module's combine drops the
        // third value.
        assertEquals(listOf(3, first, second), get(holder.fifth))
        assertSame(get(holder.fifth), get(holder.fifth))
        assertEquals(listOf(1, first, second), get(holder.seventh))

        val e = assertThrows(IllegalStateException::class.java) { DelegatingAdapter(null).buildComponent() }
        // Without a module, building fails with this exact message.
        assertEquals("modules.AppModule must be set", e.message)
    }

    @Test
    fun buildsTransportHubFromTheBundleInOrder() {
        // One class implementing all three slot types lets any slot hold any of them.
        class Slot : TaskSource, Clock, Initializer
        val slots = List(7) { Slot() }
        val bundle = ProviderBundle().apply {
            first = slots[0]
            second = slots[1]
            third = slots[2]
            fourth = slots[3]
            fifth = slots[4]
            sixth = slots[5]
            seventh = slots[6]
        }
        val hub = DelegatingAdapter(bundle).getAll() as TransportHub
        // First to fourth become the task sources, fifth and sixth the clocks, and seventh the
        // initializer.
        assertEquals(slots, hub.run { listOf(first, second, third, fourth, eventClock, uptimeClock, initializer) })
    }
}
