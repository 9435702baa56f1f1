package app.mainthread

import android.os.Handler

/**
 * Holds the main-thread handler that MainHandlers builds.
 */
class HandlerContext(val handler: Handler)
