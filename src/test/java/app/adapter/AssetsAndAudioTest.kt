/*
 * Under Robolectric, checks that an asset loader opens real app assets and fails on missing ones.
 * It also checks that a reported audio sink error reaches the listener only when the main looper
 * runs, and never arrives when there is no handler.
 */
package app.adapter

import android.os.Handler
import android.os.Looper
import audio.AudioEventDispatcher
import audio.AudioListener
import audio.AudioRenderer
import loaders.MultiLoaderFactory
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class AssetsAndAudioTest {
    /**
     * JUnit makes a new instance for each test, so each test gets a fresh loader over the
     * application's assets.
     */
    private val loader = DelegatingAdapter(RuntimeEnvironment.getApplication().assets).build(MultiLoaderFactory())

    @Test
    fun loadsAnAsset() {
        val header = loader.buildFetcher("images/android-logo-mask.png").loadData().use { it.readNBytes(4) }
        // A PNG file starts with byte 0x89 followed by PNG; ISO-8859-1 maps each byte to exactly
        // one char.
        assertEquals("\u0089PNG", String(header, Charsets.ISO_8859_1))
    }

    @Test(expected = IOException::class)
    fun missingAssetThrows() {
        loader.buildFetcher("images/missing.png").loadData()
    }

    @Test
    fun sinkErrorReachesTheListenerOnTheHandlerThread() {
        val received = ArrayList<Pair<Exception, Thread>>()
        val listener = AudioListener { received.add(it to Thread.currentThread()) }
        val error = IllegalStateException("sink")
        DelegatingAdapter(AudioRenderer(AudioEventDispatcher(Handler(Looper.getMainLooper()), listener)))
            .reportSinkError(error)
        // The listener has not been called before the looper is idled, so delivery is posted, not
        // direct.
        assertTrue(received.isEmpty())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(error to Looper.getMainLooper().thread), received)

        DelegatingAdapter(AudioRenderer(AudioEventDispatcher(null, listener))).reportSinkError(error)
        shadowOf(Looper.getMainLooper()).idle()
        // Still one entry: with a null handler the second error is never delivered.
        assertEquals(1, received.size)
        // Each report logs once under this tag, whether or not it is delivered.
        assertEquals(2, ShadowLog.getLogsForTag("MediaCodecAudioRenderer").size)
    }
}
