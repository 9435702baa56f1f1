/*
 * Carries audio sink errors from a renderer's dispatcher to a caller's listener. The runnable
 * calls the listener directly when it runs, so the thread that runs it decides which thread the
 * listener sees.
 */
package audio

import android.os.Handler

/**
 * Told of audio sink errors; handed in by the caller.
 */
fun interface AudioListener {
    fun onAudioSinkError(error: Exception)
}

/**
 * Delivers events to the listener on the handler's thread. Without a handler nothing is delivered.
 */
class AudioEventDispatcher(val handler: Handler?, val listener: AudioListener)

class AudioRenderer(val eventDispatcher: AudioEventDispatcher)

/**
 * The event posted to the dispatcher's handler; index 5 is an audio sink error.
 */
class AudioEventRunnable(private val dispatcher: AudioEventDispatcher, private val error: Exception, private val kind: Int) :
    Runnable {
    override fun run() {
        // Any other kind is ignored, so run does nothing for it.
        if (kind == 5) {
            dispatcher.listener.onAudioSinkError(error)
        }
    }
}
