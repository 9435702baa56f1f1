/*
 * Holds the callback through which a task's error is reported.
 */
package plugin

/**
 * The result callback that the caller hands in.
 */
fun interface TaskReply {
    fun error(details: Any?, code: String, message: String?)
}

class TaskHandler(val reply: TaskReply)
