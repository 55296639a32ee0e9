package app.activity

import android.os.Looper
import app.guide.UserGuideSettings
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity
import com.selsator.livewallpaper.component.profile.BlueskyFeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.idleUntil

/** J5: back from the background the splash opens over the page left; a blocked return opens none, and a splash ad seen and closed blocks none. */
@RunWith(RobolectricTestRunner::class)
class AppLifecycleMonitorTest {
    @get:Rule
    val backend = BackendRule(device = true)

    private fun started(): android.content.Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        for (i in 0 until 20) {
            shadowOf(Looper.getMainLooper()).idle()
            app.nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    @Test
    fun warmStartOpensTheSplashUnlessBlocked() {
        Robolectric.buildActivity(BlueskyFeedbackActivity::class.java).setup().use { page ->
            started()
            page.pause().stop()
            AppLifecycleMonitor.instance.setBlockLoadFrom("openSetting")
            page.restart()
            assertNull(started())
            page.resume().pause().stop().restart()
            val splash = started()!!
            assertEquals(BlueskyLoadingActivity::class.java.name, splash.component!!.className)
            assertEquals(BlueskyFeedbackActivity::class.java.name, splash.getStringExtra("from_activity"))
        }
    }

    @Test
    fun aSplashAdSeenAndClosedLetsTheNextReturnOpenTheSplashAgain() {
        UserGuideSettings.markGuideShown() // a user past the guide
        Robolectric.buildActivity(BlueskyFeedbackActivity::class.java).setup().use { page ->
            started()
            page.pause().stop().restart()
            Robolectric.buildActivity(BlueskyLoadingActivity::class.java, started()!!).setup().visible().use { splash ->
                page.stop()
                idleUntil(clockMs = 500) { splash.get().isFinishing } // its interstitial shown, then closed
                page.restart() // the page shows again as the splash goes
            }
            started() // the home screen that the splash moved on to
            page.resume().pause().stop().restart()
            assertEquals(BlueskyLoadingActivity::class.java.name, started()?.component?.className)
        }
    }
}
