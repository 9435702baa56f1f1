/*
 * Routes calls from many unrelated interfaces through one object, whose single `delegate` field
 * decides which of its methods can work. Each method casts `delegate` to the type it needs, so
 * calling a method that does not match the stored object throws ClassCastException. The
 * constructors pick the delegate: any object, a suspend block for `collect`, a buffer pool (kind
 * 17), or an IntList. Some methods share state: `onItemHoverEnter` posts a delayed runnable with
 * the hovered menu as its token and `onItemHoverExit` removes it, while `obtainBuffer` and
 * `recycleBuffer` share one pool under its lock.
 */
package app.adapter

import analytics.AnalyticsSubscription
import android.app.Activity
import android.content.res.AssetManager
import android.graphics.Rect
import android.net.NetworkCapabilities
import android.os.SystemClock
import audio.AudioEventRunnable
import audio.AudioRenderer
import binding.ResultListener
import binding.ResultRegistry
import bindings.CombinedProvider
import collectors.CheckedCollector
import com.google.android.gms.tasks.OnFailureListener
import config.ProviderBundle
import counters.IntList
import deferred.DeferredInitializer
import diagnostics.Logging
import disposables.Disposable
import emitters.BufferedEmitter
import engine.MessageDispatcher
import fetchers.AssetFetcher
import fetchers.DataFetcher
import flow.ValueCollector
import flow.ValueFlow
import functions.Transformer
import geometry.BoundsAccumulator
import headers.ByteReader
import headers.EndOfStreamException
import helpers.DisposableSlots
import io.flutter.plugin.editing.a_2
import io.flutter.plugin.editing.g_2
import io.flutter.plugin.editing.j_2
import loaders.AssetLoader
import loaders.FetcherFactory
import loaders.LoaderFactory
import loaders.ModelLoader
import loaders.MultiLoaderFactory
import logging.Logger
import manifest.SegmentUri
import menu.CascadingPopup
import menu.MenuCallback
import menu.MenuEntry
import menu.MenuModel
import menu.SubMenu
import messenger.MessageHandler
import messenger.Messenger
import messenger.Reply
import messenger.TaskQueueOptions
import modules.AppModule
import modules.ModuleProvider
import observers.ForwardingObserver
import plugin.TaskHandler
import plugins.PluginBinding
import pool.ReusableBuffer
import providers.Provider
import queues.TaskQueue
import reactive.EmitterSource
import reactive.ResultObserver
import runnables.IndexedRunnable
import runtime.Initializer
import scoping.CachedProvider
import segments.SegmentIndex
import sorting.EntryComparator
import sources.ValueSource
import suppliers.Supplier
import targets.InputTarget
import tasks.TaskSource
import textinput.Configuration
import textinput.EditState
import transport.Clock
import transport.TransportHub
import widget.ComponentHolder
import widget.HostProvider
import widget.MenuHoverListener
import widget.MenuPresenter
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.ArrayDeque
import java.util.Collections
import kotlin.coroutines.coroutineContext
import kotlin.math.ceil

class DelegatingAdapter : OnFailureListener, ValueFlow, ResultRegistry, Supplier, EmitterSource, ValueSource,
    HostProvider, MenuCallback, MenuHoverListener, LoaderFactory, FetcherFactory, Transformer, ByteReader,
    Messenger, ResultObserver, SegmentIndex {
    /**
     * Target of every forwarded call; its runtime type must match whichever group of methods is
     * used, and no method checks the type before casting.
     */
    @JvmField
    var delegate: Any? = null

    constructor(delegate: Any?) {
        this.delegate = delegate
    }

    /**
     * Stores the block that `collect` later runs with a checked collector as receiver.
     */
    constructor(block: suspend ValueCollector.() -> Unit) {
        this.delegate = block
    }

    /**
     * Kind 17 creates an empty buffer pool for `obtainBuffer`/`recycleBuffer`; any other kind
     * creates an IntList of capacity 8 for `recordValue`.
     */
    constructor(kind: Int) {
        delegate = when (kind) {
            17 -> ArrayDeque<ReusableBuffer>()
            else -> IntList(8)
        }
    }

    /**
     * Leaves `delegate` null, so any method that casts it to a non-null type fails until it is
     * assigned.
     */
    constructor()

    /**
     * Sorts the given list in place with the delegate comparator and returns that same list, not a
     * copy.
     */
    override fun apply(t: Any?): Any? = run {
        val list = t as MutableList<Any?>
        Collections.sort(
            list,
            delegate as EntryComparator
        )
        list
    }

    fun recordValue(value: Int, enabled: Boolean) {
        val list = delegate as IntList
        if (enabled) {
            list.add(value)
        }
    }

    /**
     * Throws when no module is stored. Providers 0 and 2 are wrapped in CachedProvider and
     * provider 1 is not; the four combined providers share those same three inputs and differ only
     * in their mode argument (2, 3, 0, 1).
     */
    fun buildComponent(): ComponentHolder {
        val module = delegate as AppModule?
        if (module == null) {
            throw IllegalStateException(AppModule::class.java.canonicalName + " must be set")
        }
        val holder = ComponentHolder()
        holder.first = CachedProvider.wrap(ModuleProvider(module, 0))
        val second = CachedProvider.wrap(ModuleProvider(module, 2))
        holder.second = second
        val third = ModuleProvider(module, 1)
        holder.third = third
        holder.fourth = CachedProvider.wrap(CombinedProvider(holder.first as Provider, second, third, 2))
        holder.fifth = CachedProvider.wrap(
            CombinedProvider(holder.first as Provider, second, third, 3)
        )
        holder.sixth = CachedProvider.wrap(
            CombinedProvider(holder.first as Provider, second, third, 0)
        )
        holder.seventh = CachedProvider.wrap(
            CombinedProvider(holder.first as Provider, second, third, 1)
        )
        return holder
    }

    /**
     * Takes a pooled buffer if one exists, otherwise allocates a new one, so callers always get a
     * non-null buffer.
     */
    fun obtainBuffer(): ReusableBuffer {
        val pool = delegate as ArrayDeque<ReusableBuffer>
        val buffer = synchronized(pool) { pool.poll() }
        return buffer ?: ReusableBuffer()
    }

    fun recycleBuffer(buffer: ReusableBuffer) {
        val pool = delegate as ArrayDeque<ReusableBuffer>
        synchronized(pool) {
            // Caps the pool at 10 entries; a buffer returned while the pool is full is simply not
            // kept.
            if (pool.size < 10) {
                pool.offer(buffer)
            }
        }
    }

    /**
     * Prints the stack trace, then answers the pending reply with the code "ERROR" and the
     * exception message, which may be null.
     */
    override fun onFailure(e: Exception) {
        e.printStackTrace()
        (delegate as TaskHandler).let {
            it.reply.error(e, "ERROR", e.message)
        }
    }

    override fun onItemHoverEnter(menu: MenuModel?, item: MenuEntry?) {
        val popup = delegate as CascadingPopup
        val handler = popup.handler
        // A null token removes every pending callback on the handler, so a delayed action from an
        // earlier hover never runs after a new hover starts.
        handler.removeCallbacksAndMessages(null)

        val v = popup.showingMenus
        var index = -1
        var i = 0
        val size = v.size
        while (i < size) {
            if (menu === v[i].menu) {
                index = i
                break
            }
            i++
        }

        // A menu that is not among the showing menus is ignored and nothing is posted.
        if (index == -1) {
            return
        }

        val nextIndex = index + 1

        // The menu one level below the hovered one, or null when the hovered menu is the deepest
        // one showing.
        val nextMenu =
            (if (nextIndex < v.size) v[nextIndex] else null)

        val message = IndexedRunnable(
            this,
            nextMenu,
            item,
            menu,
            11
        )

        // Delay before the next menu is acted on while hovering.
        val delayTime = 200L
        val dispatchTime = SystemClock.uptimeMillis() + delayTime

        // The hovered menu is the message token, which lets `onItemHoverExit` cancel exactly this
        // post if the pointer leaves within 200 ms.
        popup.handler.postAtTime(message, menu, dispatchTime)
    }

    /**
     * Passes a null task queue, so this overload is the same as the three-argument one without a
     * queue.
     */
    override fun setMessageHandler(channel: String, listener: MessageHandler?) =
        (delegate as MessageDispatcher)
            .setMessageHandler(
                channel,
                listener,
                null
            )

    override fun send(
        channel: String, message: ByteBuffer, callback: Reply?
    ) =
        (delegate as MessageDispatcher).send(
            channel, message, callback
        )

    override fun addResultListener(callback: ResultListener) =
        (delegate as PluginBinding).addResultListener(callback)

    override fun setMessageHandler(
        channel: String?, handler: MessageHandler?, taskQueue: TaskQueue?
    ) {
        (delegate as MessageDispatcher).setMessageHandler(
            channel, handler, taskQueue
        )
    }

    override fun makeBackgroundTaskQueue(): TaskQueue {
        val options = TaskQueueOptions()
        return (delegate as MessageDispatcher).makeBackgroundTaskQueue(
            options
        )
    }

    /**
     * Sends with no reply callback, so any response is not delivered back to the caller.
     */
    override fun send(channel: String, message: ByteBuffer) =
        (delegate as MessageDispatcher).send(
            channel,
            message,
            null
        )

    /**
     * These three forward terminal signals unchanged to the observer's downstream.
     */
    override fun onSuccess(result: Any?) =
        (delegate as ForwardingObserver).downstream.onSuccess(result)

    override fun onError(exception: Throwable) =
        (delegate as ForwardingObserver).downstream.onError(exception)

    override fun onComplete() =
        (delegate as ForwardingObserver).downstream.onComplete()

    override fun onSubscribe(disposable: Disposable) {
        // Stores the disposable on the forwarding observer through DisposableSlots.setOnce.
        DisposableSlots.setOnce(delegate as ForwardingObserver, disposable)
    }

    override fun build(factory: MultiLoaderFactory): ModelLoader {
        // Ignores the multi-loader factory and passes this object as the loader's fetcher factory,
        // so the loader's fetchers come from `buildFetcher`.
        return AssetLoader(0, delegate as AssetManager, this)
    }

    override fun buildFetcher(
        assetManager: AssetManager?, asset: String?
    ): DataFetcher {
        return AssetFetcher(
            assetManager,
            asset,
            1
        )
    }

    /**
     * Returns the same stored URI whatever segment number is asked for; together with the members
     * below, this index describes one explicit segment numbered 0 that starts at time 0 and lasts
     * the whole period.
     */
    override fun getSegmentUrl(segmentNum: Long): SegmentUri {
        return delegate as SegmentUri
    }

    @Throws(IOException::class)
    override fun getUInt16(): Int {
        // Big-endian: the first byte read becomes the high byte, so the bytes 0x01, 0x02 give 258.
        // The left operand is read first, which keeps that order.
        return (getUInt8().toInt() shl 8) or getUInt8().toInt()
    }

    @Throws(IOException::class)
    override fun getUInt8(): Short {
        val bite = (delegate as InputStream).read()
        // End of stream is reported as EndOfStreamException rather than returning -1.
        if (bite == -1) throw EndOfStreamException()
        return bite.toShort()
    }

    @Throws(IOException::class)
    override fun skip(total: Long): Long {
        // Negative counts skip nothing and report 0.
        if (total < 0L) {
            return 0L
        }
        var toSkip = total
        while (toSkip > 0L) {
            val stream = delegate as InputStream
            val skipped = stream.skip(toSkip)
            if (skipped > 0L) {
                toSkip -= skipped
                continue
            }
            // skip() made no progress; read a single byte to detect the end of the stream.
            if (stream.read() == -1) {
                break
            }
            toSkip -= 1L
        }
        // Returns how many bytes were actually skipped; if the stream ends after 3 of 10 requested
        // bytes, toSkip is 7 and the result is 3.
        return total - toSkip
    }

    override fun onItemHoverExit(
        menu: MenuModel?, item: MenuEntry?
    ) = (delegate as CascadingPopup).handler.removeCallbacksAndMessages(menu)

    /**
     * Installs the listener, then replays every queued action in order before clearing the queue
     * and the pending state, so actions run only once and after the new instance is in place.
     */
    fun replaceListener(listener: Initializer?) {
        val dispatcher = delegate as DeferredInitializer

        dispatcher.instance = listener

        val pending = dispatcher.pendingActions
        for (event in pending) {
            event.run()
        }

        pending.clear()
        dispatcher.pendingState = null
    }

    override fun getSegmentCount(periodDurationUs: Long) = 1L

    override fun getFirstSegmentNum() = 0L

    override fun getDurationUs(segmentNum: Long, periodDurationUs: Long) = periodDurationUs

    override fun getTimeUs(segmentNum: Long) = 0L

    override fun getNextSegmentAvailableTimeUs(periodDurationUs: Long, nowUnixTimeUs: Long) = -9223372036854775807L

    override fun getAvailableSegmentCount(periodDurationUs: Long, nowUnixTimeUs: Long) = 1L

    override fun getSegmentNum(timeUs: Long, periodDurationUs: Long) = 0L

    override fun getFirstAvailableSegmentNum(periodDurationUs: Long, nowUnixTimeUs: Long) = 0L

    override fun isExplicit() = true

    /**
     * The steps below run in a fixed order on the stored object: it is reset, given the new
     * configuration and a fresh InputTarget of type 2 built from `i`, and `h` is detached,
     * replaced and attached again.
     */
    fun updateEditingState(
        i: Int, `object`: Configuration
    ) {
        (delegate as j_2).also { adapter ->

            adapter.d()
            adapter.f = `object`
            adapter.e = InputTarget(2, i, 3)
            adapter.h.e(adapter)

            val autofill = `object`.autofill
            // Uses the autofill's edit state when the configuration has one, otherwise null.
            adapter.h = g_2(
                if (autofill != null) autofill.editState else null,
                adapter.a
            )
            adapter.e(`object`)
            adapter.i = true

            // The target type is read only after `e(object)` has run on the new configuration.
            if (adapter.e.type == 3) {
                adapter.p = false
            }

            adapter.m = null
            adapter.h.a(adapter)
        }
    }

    fun updateClipRect(
        x: Double, y: Double, matrix: DoubleArray
    ) {
        (delegate as j_2).also { adapter ->

            val buffer = DoubleArray(4)
            // Treats the matrix as a column-major 4x4 transform: indices 3 and 7 zero with 15
            // equal to 1 mean there is no perspective.
            val isAffine = matrix[3] == 0.0 && matrix[7] == 0.0 && matrix[15] == 1.0
            // Seeds minimum and maximum x (buffer 0 and 1) and y (buffer 2 and 3) with the
            // transformed origin, which is the translation divided by w.
            buffer[1] = matrix[12] / matrix[15]
            buffer[0] = buffer[1]
            buffer[3] = matrix[13] / matrix[15]
            buffer[2] = buffer[3]
            val transformedQuad = BoundsAccumulator(isAffine, matrix, buffer)
            // The other three corners of the x-by-y rectangle are added; the Rect below reads the
            // resulting bounds back from buffer.
            transformedQuad.addPoint(x, 0.0)
            transformedQuad.addPoint(x, y)
            transformedQuad.addPoint(0.0, y)

            val density = adapter.a.context.resources.displayMetrics.density.toDouble()

            // Scales to pixels with the display density, truncating left and top and rounding
            // right and bottom up so the rect covers fractional bounds; bounds 10.4 to 20.2 at
            // density 2.0 give 20 and 41.
            adapter.m = Rect(
                (buffer[0] * density).toInt(),
                (buffer[2] * density).toInt(),
                ceil(buffer[1] * density).toInt(),
                ceil(buffer[3] * density).toInt()
            )
        }
    }

    fun updateTextState(editorState: EditState) {
        val adapter = delegate as j_2
        val view = adapter.a

        // The comparison is skipped when a restart is already pending, and also when the previous
        // state had no composing range (start below 0 or end not after start).
        if (!adapter.i) {
            val lastState = adapter.o
            if (lastState != null) {
                val start = lastState.composingStart
                if (start >= 0) {
                    val end = lastState.composingEnd
                    if (end > start) {
                        val oldLength = end - start
                        val newLength = editorState.composingEnd - editorState.composingStart

                        // Input is restarted when the composing text differs from the previous state.
                        val contentChangedByPlatform = if (oldLength != newLength) {
                            true
                        } else {
                            (0..<oldLength).any { offset ->
                                lastState.text[start + offset] != editorState.text[editorState.composingStart + offset]
                            }
                        }

                        adapter.i = contentChangedByPlatform
                    }
                }
            }
        }

        // The new state is kept as the baseline for the next comparison before it is passed on.
        adapter.o = editorState

        adapter.h.f(editorState)

        // The flag is cleared after restarting so that one change causes one restart.
        if (adapter.i) {
            adapter.b.restartInput(view)
            adapter.i = false
        }
    }

    override fun subscribe(listener: BufferedEmitter) {
        Logging.logd("Subscribing to analytics events.")

        (delegate as AnalyticsSubscription).also {

            val connector = it.connector

            // Registers under the name "fiam" and keeps the returned handle on the subscription;
            // the emitter passed in is attached to the registered object.
            it.handle = connector.registerListener(
                "fiam",
                a_2(
                    6,
                    false
                ).also { registrar ->
                    registrar.b = listener
                }
            )
        }
    }

    override fun getAll(): Any {
        TransportHub.instance

        (delegate as ProviderBundle).also {

            val first = it.first as TaskSource
            val eventClock = it.fifth as Clock
            val uptimeClock = it.sixth as Clock
            val second = it.second as TaskSource
            val third = it.third as TaskSource
            val fourth = it.fourth as TaskSource
            val initializer = it.seventh as Initializer

            // Creates a new hub on each call from the bundle's seven members, taking the fifth and
            // sixth as clocks and the seventh as initializer.
            return TransportHub(
                first,
                second,
                third,
                fourth,
                eventClock,
                uptimeClock,
                initializer,
            )
        }
    }

    override suspend fun collect(
        collector: ValueCollector
    ) {
        // Wraps the collector with the caller's coroutine context before the stored block emits
        // through it.
        val checked = CheckedCollector(collector, coroutineContext)
        try {
            (delegate as suspend ValueCollector.() -> Unit).invoke(checked)
        } finally {
            // Runs in finally so the wrapper is released even when the block throws or is
            // cancelled.
            checked.releaseIntercepted()
        }
    }

    override fun getActivity(): Activity {
        return (delegate as PluginBinding).activity
    }

    override fun onOpenSubMenu(subMenu: SubMenu?): Boolean {
        if (subMenu == null) return false
        // A submenu without an item throws here instead of reaching the callback.
        subMenu.item!!
        // Reports false when no callback is set.
        return (delegate as MenuPresenter).callback?.onOpenSubMenu(subMenu) ?: false
    }

    override fun onCloseMenu(menu: MenuModel?, allMenusAreClosing: Boolean) {
        // Closing a submenu closes its whole root menu before the callback is told.
        if (menu is SubMenu) {
            menu.parentMenu.getRootMenu().close(false)
        }
        val callback = (delegate as MenuPresenter).callback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    fun reportSinkError(audioSinkError: Exception) {
        Logger.error("MediaCodecAudioRenderer", "Audio sink error", audioSinkError)

        (delegate as AudioRenderer).let {
            val listenerDispatcher = it.eventDispatcher

            val v = listenerDispatcher.handler

            // With no handler the error is only logged, not delivered to listeners.
            if (v != null) {
                v.post(AudioEventRunnable(listenerDispatcher, audioSinkError, 5))
            }
        }
    }

    companion object {
        @JvmStatic
        fun getTransportNames(capabilities: NetworkCapabilities?): ArrayList<String?> {
            val list = ArrayList<String?>()
            // A missing capability set or one without internet yields just ["none"].
            if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                list.add("none")
                return list
            }
            // Several transports can match at once, giving e.g. ["wifi", "vpn"] in the fixed order
            // wifi, ethernet, vpn, mobile, bluetooth.
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)
            ) {
                list.add("wifi")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                list.add("ethernet")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                list.add("vpn")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                list.add("mobile")
            }
            if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                list.add("bluetooth")
            }
            // Internet access with none of the listed transports is reported as ["other"].
            if (list.isEmpty() && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                list.add("other")
            }
            if (list.isEmpty()) {
                list.add("none")
            }
            return list
        }
    }
}
