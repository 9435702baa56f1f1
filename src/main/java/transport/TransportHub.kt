/*
 * Bundles four task sources, two clocks and an initializer, with a mutable shared instance slot
 * that starts null.
 */
package transport

import runtime.Initializer
import tasks.TaskSource

/**
 * Handed in by the caller.
 */
interface Clock

class TransportHub(
    val first: TaskSource,
    val second: TaskSource,
    val third: TaskSource,
    val fourth: TaskSource,
    val eventClock: Clock,
    val uptimeClock: Clock,
    val initializer: Initializer
) {
    companion object {
        var instance: TransportHub? = null
    }
}
