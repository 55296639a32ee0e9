/*
 * Starts the keep-alive init task and polls, for up to 50 rounds, whether any broadcast aimed at
 * BlueskyAliveRestartReceiver has been sent.
 */
package app.init

import android.os.Looper
import com.selsator.livewallpaper.component.keepalive.survivor.receiver.BlueskyAliveRestartReceiver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J50: the keep-alive process, once started, wakes the main process through its restart receiver. */
@RunWith(RobolectricTestRunner::class)
class KeepAliveInitTaskTest {
    @Test
    fun keepAliveWakesTheMainProcess() {
        val app = RuntimeEnvironment.getApplication()
        KeepAliveInitTask().init(app)
        var sent = false
        for (i in 0 until 50) {
            // Each round moves the main looper's clock forward 500 ms so that delayed posts run,
            // then sleeps 50 ms of real time for work on other threads; at most 25 s of looper
            // time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            sent = shadowOf(app).broadcastIntents.any { it.component?.className == BlueskyAliveRestartReceiver::class.java.name }
            if (sent) break
            Thread.sleep(50)
        }
        assertTrue(sent)
    }
}
