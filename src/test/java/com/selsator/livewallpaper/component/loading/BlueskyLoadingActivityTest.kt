/*
 * Starts the loading activity as on a first run and follows the intents it starts. The first must
 * open BlueskyNewerGuideActivity. Once the native_all ad is ready and the guide is tapped, a
 * second loading activity is built from the guide's next intent, and that one must start
 * BlueskyLanguageChooseActivity. The nested use blocks keep each activity alive while the next
 * intent is checked.
 */
package com.selsator.livewallpaper.component.loading

import ads.AdManager
import android.content.Intent
import android.os.Looper
import android.widget.FrameLayout
import com.selsator.livewallpaper.component.language.BlueskyLanguageChooseActivity
import com.selsator.livewallpaper.component.newer.BlueskyNewerGuideActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import stubserver.BackendRule
import stubserver.idleUntil
import stubserver.tap

/** J2: at first start the launcher opens the new-user guide; past it, consent and the splash ad, it routes to the language screen. */
@RunWith(RobolectricTestRunner::class)
class BlueskyLoadingActivityTest {
    @get:Rule
    val backend = BackendRule(device = true)

    /**
     * Advances the main looper by 500 ms per round, for at most 60 rounds (about 30 seconds of
     * looper time), and returns the first started intent; the 50 ms sleep gives other threads real
     * time between rounds.
     */
    private fun nextScreen(): Intent {
        for (i in 0 until 60) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("no next screen")
    }

    @Test
    fun firstStartRoutesThroughTheGuideToTheLanguageScreen() {
        Robolectric.buildActivity(BlueskyLoadingActivity::class.java).setup().use {
            val guide = nextScreen()
            assertEquals(BlueskyNewerGuideActivity::class.java.name, guide.component!!.className)
            Robolectric.buildActivity(BlueskyNewerGuideActivity::class.java, guide).setup().visible().use { c ->
                // The user reads the guide while the language screen's ad loads.
                idleUntil { AdManager.isReady("native_all") }
                (c.get().findViewById<FrameLayout>(android.R.id.content).getChildAt(0) as FrameLayout).getChildAt(0).tap()
                // The guide's tap starts the loading activity again, and this second instance
                // decides where the app goes next.
                Robolectric.buildActivity(BlueskyLoadingActivity::class.java, nextScreen()).setup().visible().use {
                    assertEquals(BlueskyLanguageChooseActivity::class.java.name, nextScreen().component!!.className)
                }
            }
        }
    }
}
