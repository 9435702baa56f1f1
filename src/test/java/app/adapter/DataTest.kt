/*
 * Tests the adapter over plain data holders: in-place sorting, conditional recording into an
 * IntList, a buffer pool capped at ten, unsigned byte reads with skips, a one-segment index, and
 * running queued actions when a listener is installed.
 */
package app.adapter

import actions.PendingAction
import counters.IntList
import deferred.DeferredInitializer
import headers.EndOfStreamException
import manifest.SegmentUri
import org.junit.Assert.*
import org.junit.Test
import runtime.Initializer
import sorting.EntryComparator

class DataTest {
    @Test
    fun sortsInPlace() {
        val list = mutableListOf<Any?>(3, 1, 2)
        // The comparator orders values descending, and the same list object comes back, sorted in
        // place.
        assertSame(list, DelegatingAdapter(EntryComparator { a, b -> (b as Int) - (a as Int) }).apply(list))
        assertEquals(listOf(3, 2, 1), list)
    }

    @Test
    fun recordsOnlyEnabledValues() {
        val adapter = DelegatingAdapter(0)
        repeat(9) { adapter.recordValue(it, true) }
        adapter.recordValue(42, false)
        val list = adapter.delegate as IntList
        assertEquals(9, list.size)
        // Values 0 to 8 went in order, so index 8 holds 8.
        assertEquals(8, list[8])
    }

    @Test
    fun bufferPoolKeepsAtMostTen() {
        val adapter = DelegatingAdapter(17)
        val buffers = List(11) { adapter.obtainBuffer() }
        assertEquals(11, buffers.toSet().size)
        buffers.forEach { adapter.recycleBuffer(it) }
        val again = List(11) { adapter.obtainBuffer() }
        // The pool kept the first ten recycled buffers, dropped the eleventh, and hands them back
        // in the order they were recycled.
        assertEquals(buffers.take(10), again.take(10))
        assertFalse(again[10] in buffers)
    }

    @Test
    fun readsBytes() {
        val adapter = DelegatingAdapter(byteArrayOf(0x12, 0x34, -1, 1, 2, 3, 4).inputStream())
        // Bytes 0x12 and 0x34 read as 0x1234, so the first byte is the high one.
        assertEquals(0x1234, adapter.getUInt16())
        assertEquals(255.toShort(), adapter.getUInt8())
        assertEquals(0L, adapter.skip(-1))
        assertEquals(1L, adapter.skip(1))
        // Only the last three bytes remain, so asking to skip 10 skips 3.
        assertEquals(3L, adapter.skip(10))
        assertThrows(EndOfStreamException::class.java) { adapter.getUInt8() }
    }

    @Test
    fun singleSegmentIndex() {
        val uri = SegmentUri("segment.mp4")
        val adapter = DelegatingAdapter(uri)
        assertSame(uri, adapter.getSegmentUrl(7))
        // One segment spans the whole period: count 1, duration 5000 us, and time 4000 falls in
        // segment 0.
        assertEquals(1L, adapter.getSegmentCount(5_000))
        assertEquals(5_000L, adapter.getDurationUs(0, 5_000))
        assertEquals(0L, adapter.getSegmentNum(4_000, 5_000))
    }

    @Test
    fun replacingTheListenerRunsQueuedActions() {
        val initializer = DeferredInitializer()
        val listener = object : Initializer {}
        val seen = ArrayList<Initializer?>()
        initializer.pendingActions.add(PendingAction { seen.add(initializer.instance) })
        initializer.pendingState = "pending"
        DelegatingAdapter(initializer).replaceListener(listener)
        // The action ran after instance was set, so it saw the new listener.
        assertEquals(listOf(listener), seen)
        assertTrue(initializer.pendingActions.isEmpty())
        assertNull(initializer.pendingState)
    }
}
