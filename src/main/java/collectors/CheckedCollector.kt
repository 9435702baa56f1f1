/*
 * Guards a collector. Emit throws IllegalStateException once the wrapper is released, or when
 * called from a coroutine whose context is not equal to the one given at construction; otherwise
 * it forwards the value unchanged.
 */
package collectors

import flow.ValueCollector
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

/**
 * Passes values on to the collector, only from the context it was made for and only until it is released.
 */
class CheckedCollector(private val collector: ValueCollector, private val context: CoroutineContext) : ValueCollector {
    private var released = false

    override suspend fun emit(value: Any?) {
        check(!released) { "Emit after the collector was released" }
        check(coroutineContext == context) { "Emit from another coroutine context than the collector's" }
        collector.emit(value)
    }

    /**
     * This cannot be undone: after it, every emit fails the first check.
     */
    fun releaseIntercepted() {
        released = true
    }
}
