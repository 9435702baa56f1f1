package queues

import java.util.concurrent.Executor

/**
 * A queue that message handlers run on.
 */
fun interface TaskQueue : Executor
