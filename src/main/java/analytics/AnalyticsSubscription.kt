/*
 * Pairs an analytics connector with the handle returned by registering a listener with it; handle
 * stays null until something stores that value.
 */
package analytics

import io.flutter.plugin.editing.a_2

/**
 * The host's analytics connector, handed in by the caller.
 */
interface AnalyticsConnector {
    /**
     * The returned handle is opaque here and may be null.
     */
    fun registerListener(origin: String, listener: a_2): Any?
}

/**
 * Keeps the handle that the connector returned for the registered listener.
 */
class AnalyticsSubscription(val connector: AnalyticsConnector) {
    var handle: Any? = null
}
