/*
 * Maps channels to handlers and delivers each sent message to its channel's handler, either on the
 * caller's thread or on the handler's task queue. The handler's reply goes straight to the
 * sender's callback, and a channel with no handler gets a null reply at once.
 */
package engine

import messenger.MessageHandler
import messenger.Reply
import messenger.TaskQueueOptions
import queues.TaskQueue
import java.nio.ByteBuffer
import java.util.Collections
import java.util.concurrent.Executors

/**
 * Routes messages by channel to the handler registered for it, on the handler's task queue when it has one.
 */
class MessageDispatcher {
    private class Registration(val handler: MessageHandler, val taskQueue: TaskQueue?)

    private val registrations = Collections.synchronizedMap(HashMap<String?, Registration>())

    fun setMessageHandler(channel: String?, handler: MessageHandler?, taskQueue: TaskQueue?) {
        if (handler == null) {
            registrations.remove(channel)
        } else {
            registrations[channel] = Registration(handler, taskQueue)
        }
    }

    fun send(channel: String, message: ByteBuffer, callback: Reply?) {
        // The registration is read once, here, so a handler removed after this point still
        // receives this message.
        val registration = registrations[channel]
        if (registration == null) {
            callback?.reply(null)
            return
        }
        val delivery = Runnable {
            registration.handler.onMessage(message) { reply -> callback?.reply(reply) }
        }
        if (registration.taskQueue == null) {
            // Here the handler runs on the sending thread, and any exception it throws leaves
            // send.
            delivery.run()
        } else {
            registration.taskQueue.execute(delivery)
        }
    }

    /**
     * Handlers on the returned queue run one at a time on its own background thread.
     */
    fun makeBackgroundTaskQueue(options: TaskQueueOptions): TaskQueue {
        // Each call makes its own daemon thread, which does not keep the JVM alive.
        val executor = Executors.newSingleThreadExecutor { task -> Thread(task).apply { isDaemon = true } }
        return TaskQueue { task -> executor.execute(task) }
    }
}
