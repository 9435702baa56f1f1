/*
 * Holds an optional initializer, a queue of actions waiting for it and an untyped pending state,
 * all publicly mutable.
 */
package deferred

import actions.PendingAction
import runtime.Initializer
import java.util.LinkedList

/**
 * Actions are queued in pendingActions while there is no instance.
 */
class DeferredInitializer {
    var instance: Initializer? = null
    val pendingActions = LinkedList<PendingAction>()
    var pendingState: Any? = null
}
