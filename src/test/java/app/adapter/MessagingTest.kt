/*
 * Exercises the adapter as a messenger over a MessageDispatcher, as a plugin binding, as a task
 * handler's failure path and as an analytics subscriber. It checks replies, threads, registered
 * listeners and log output.
 */
package app.adapter

import analytics.AnalyticsConnector
import analytics.AnalyticsSubscription
import android.app.Activity
import binding.ResultListener
import emitters.BufferedEmitter
import engine.MessageDispatcher
import io.flutter.plugin.editing.a_2
import messenger.MessageHandler
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import plugin.TaskHandler
import plugins.PluginBinding
import java.nio.ByteBuffer
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MessagingTest {
    private val adapter = DelegatingAdapter(MessageDispatcher())
    private val message = ByteBuffer.wrap(byteArrayOf(1))
    private val replies = ArrayList<ByteBuffer?>()
    private val echo = MessageHandler { message, reply -> reply.reply(message) }

    @Test
    fun messengerRoutesByChannel() {
        adapter.setMessageHandler("echo", echo)
        // The echo's reply arrives before send returns, because this handler has no task queue.
        adapter.send("echo", message) { replies.add(it) }
        // Without a callback the reply is dropped, so only one reply is recorded.
        adapter.send("echo", message)
        assertEquals(listOf(message), replies)
    }

    @Test
    fun messengerWithoutHandlersAndOnABackgroundQueue() {
        // No handler is on this channel, so the callback gets null.
        adapter.send("none", message) { replies.add(it) }
        adapter.setMessageHandler("echo", echo)
        // Passing null unregisters the handler, so this send also gets null.
        adapter.setMessageHandler("echo", null)
        adapter.send("echo", message) { replies.add(it) }
        assertEquals(listOf(null, null), replies)

        val threads = LinkedBlockingQueue<Thread>()
        // Records its own thread, then replies on that same thread.
        val handler = MessageHandler { m, reply -> threads.add(Thread.currentThread()); reply.reply(m) }
        adapter.setMessageHandler("background", handler, adapter.makeBackgroundTaskQueue())
        adapter.send("background", message) { threads.add(Thread.currentThread()) }
        // poll waits up to five seconds because delivery is asynchronous; a timeout would return
        // null.
        val handlerThread = threads.poll(5, TimeUnit.SECONDS)
        assertNotSame(Thread.currentThread(), handlerThread)
        // The reply callback ran on the handler's thread, because the handler calls reply
        // directly.
        assertSame(handlerThread, threads.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun pluginBindingGivesActivityAndTakesListeners() {
        val listeners = ArrayList<ResultListener>()
        val binding = object : PluginBinding {
            override val activity = Activity()
            override fun addResultListener(listener: ResultListener) = Unit.also { listeners.add(listener) }
        }
        val listener = object : ResultListener {}
        DelegatingAdapter(binding).addResultListener(listener)
        assertSame(binding.activity, DelegatingAdapter(binding).getActivity())
        // The listener was passed through to the binding unchanged.
        assertEquals(listOf(listener), listeners)
    }

    @Test
    fun taskFailureAnswersWithError() {
        val answers = ArrayList<Any?>()
        val failure = RuntimeException("lost")
        DelegatingAdapter(TaskHandler { details, code, text -> answers.addAll(listOf(details, code, text)) })
            .onFailure(failure)
        // The error callback gets the exception as details, the code ERROR and the exception's
        // message.
        assertEquals(listOf(failure, "ERROR", "lost"), answers)
    }

    @Test
    fun subscribesToAnalyticsEvents() {
        val registered = ArrayList<Pair<String, a_2>>()
        val subscription = AnalyticsSubscription(object : AnalyticsConnector {
            // Returns a fixed handle and records each origin and listener it is given.
            override fun registerListener(origin: String, listener: a_2) = "handle".also { registered.add(origin to listener) }
        })
        val listener = object : BufferedEmitter {}
        DelegatingAdapter(subscription).subscribe(listener)
        // The handle returned by the connector is stored on the subscription.
        assertEquals("handle", subscription.handle)
        // Exactly one registration was made, under the origin fiam.
        assertEquals("fiam" to listener, registered.single().let { it.first to it.second.b })
        // Subscribing also writes this message to the log.
        assertTrue(ShadowLog.getLogs().any { it.msg == "Subscribing to analytics events." })
    }
}
