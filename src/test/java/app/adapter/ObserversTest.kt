/*
 * Checks that the adapter forwards observer events downstream and keeps only the first upstream
 * disposable. As a flow, it must deliver emitted values and release its collector even when the
 * producing block throws.
 */
package app.adapter

import disposables.Disposable
import flow.ValueCollector
import observers.ForwardingObserver
import org.junit.Assert.*
import org.junit.Test
import reactive.ResultObserver
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

class ObserversTest {
    private val events = ArrayList<Any?>()

    /**
     * Starts the block in an empty context and rethrows its result; outcome is set before
     * returning only because nothing here actually suspends.
     */
    private fun runSuspending(block: suspend () -> Unit) {
        var outcome: Result<Unit>? = null
        block.startCoroutine(Continuation(EmptyCoroutineContext) { outcome = it })
        outcome!!.getOrThrow()
    }

    @Test
    fun forwardsToDownstream() {
        val observer = ForwardingObserver(object : ResultObserver {
            override fun onSuccess(result: Any?) = Unit.also { events.add(result) }
            override fun onError(exception: Throwable) = Unit.also { events.add(exception) }
            override fun onComplete() = Unit.also { events.add("complete") }
            // Throws if reached, so the test also shows that onSubscribe is not passed downstream.
            override fun onSubscribe(disposable: Disposable) = throw AssertionError()
        })
        val adapter = DelegatingAdapter(observer)
        val error = RuntimeException("failed")
        adapter.onSuccess(1)
        adapter.onError(error)
        adapter.onComplete()
        assertEquals(listOf(1, error, "complete"), events)

        val upstream = Disposable { events.add("first disposed") }
        adapter.onSubscribe(upstream)
        adapter.onSubscribe { events.add("second disposed") }
        // The first disposable stays in the observer's slot.
        assertSame(upstream, observer.get())
        // The second disposable was disposed at once, and the first was never disposed.
        assertEquals(listOf(1, error, "complete", "second disposed"), events)
    }

    @Test
    fun collectsEmittedValues() {
        // Inside the block, this is a ValueCollector, so each emit goes straight to the collect
        // lambda.
        runSuspending { DelegatingAdapter { emit(1); emit(2) }.collect { events.add(it) } }
        assertEquals(listOf(1, 2), events)
    }

    @Test
    fun collectorIsReleasedEvenWhenTheBlockThrows() {
        var collector: ValueCollector? = null
        assertThrows(IllegalArgumentException::class.java) {
            // The block stores its collector and then throws.
            runSuspending { DelegatingAdapter { collector = this; throw IllegalArgumentException() }.collect {} }
        }
        // The stored collector rejects later emits with IllegalStateException, so it was released
        // despite the exception.
        assertThrows(IllegalStateException::class.java) { runSuspending { collector!!.emit(3) } }
    }
}
