/*
 * Creates Handlers whose messages are asynchronous, for the main looper or any given looper,
 * choosing the creation path by platform level.
 */
package app.mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

object MainHandlers {
    @Volatile
    private var choreographer: Choreographer? = null

    /**
     * Null when creating the main-thread handler throws.
     */
    private val MAIN_THREAD_HANDLER: HandlerContext? = runCatching {
        HandlerContext(asMainThread(Looper.getMainLooper()))
    }.getOrNull()

    @JvmStatic
    fun asMainThread(looper: Looper): Handler {
        // From API 28 the public static createAsync is used, called reflectively.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val clazz = Handler::class.java
            val method = clazz.getDeclaredMethod("createAsync", Looper::class.java)
            return method.invoke(null, looper) as Handler
        }

        // The async constructor is hidden, so it is looked up reflectively.
        val ctor = try {
            Handler::class.java.getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.java
            )
        } catch (e: NoSuchMethodException) {
            // When the hidden constructor is absent, an ordinary synchronous Handler is returned.
            return Handler(looper)
        }
        return ctor.newInstance(looper, null, true)
    }
}
