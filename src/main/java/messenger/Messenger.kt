/*
 * Declares the messaging contract. Handlers receive a message that may be null and answer through
 * a Reply, senders may pass a callback for that answer, and handlers may be bound to a task queue.
 */
package messenger

import queues.TaskQueue
import java.nio.ByteBuffer

fun interface Reply {
    fun reply(reply: ByteBuffer?)
}

fun interface MessageHandler {
    fun onMessage(message: ByteBuffer?, reply: Reply)
}

class TaskQueueOptions

interface Messenger {
    fun setMessageHandler(channel: String, listener: MessageHandler?)

    fun setMessageHandler(channel: String?, handler: MessageHandler?, taskQueue: TaskQueue?)

    fun send(channel: String, message: ByteBuffer)

    fun send(channel: String, message: ByteBuffer, callback: Reply?)

    fun makeBackgroundTaskQueue(): TaskQueue
}
