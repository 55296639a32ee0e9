/*
 * Opens the result page, lets the rating dialog appear, taps a star and then a second control, and
 * inspects which activities were started. After every rating, rate also asserts that the dialog
 * closed and that SyvaTraLogic no longer wants to show it. Five stars must lead to the store page
 * or a Play Core review activity; three stars must lead to the feedback screen.
 */
package syvatra

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import app.rating.RatingDialog
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.profile.BlueskyFeedbackActivity
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import renrodex.LocalKV
import stubserver.BackendRule
import stubserver.tap
import java.time.Duration

/** J20: the result page after a set wallpaper offers the rating dialog; five stars reach the review flow or the store page, fewer open feedback, and once rated it is not offered again. */
@RunWith(RobolectricTestRunner::class)
class SyvaTraLogicTest {
    @get:Rule
    val backend = BackendRule()

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The ids are ordered from one star to five, and rate picks stars[count - 1].
     */
    private val stars = listOf(R.id.nmyazukbtg, R.id.dmk4po9a, R.id.rxm15uh, R.id.e5mq0z2ph47, R.id.hil)

    /** LocalKV keeps one store for the whole JVM: each test starts unrated. */
    @Before
    fun unrated() {
        LocalKV.putBoolean("KeySyvaTraHadEvaluated", false)
        LocalKV.putLong("KeySyvaTraShowCount", 0)
        LocalKV.putLong("KeySyvaTraShowLastTime", 0)
    }

    /** Rates with [count] stars on the dialog the result page offers; returns the screens started after it. */
    private fun rate(count: Int): List<Intent> =
        Robolectric.buildActivity(BlueskyResultActivity::class.java).setup().visible().use { c ->
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            val dialog = ShadowDialog.getLatestDialog() as RatingDialog
            // Drains the activities started so far, so only those started by the rating are
            // returned at the end.
            generateSequence { shadowOf(app).nextStartedActivity }.toList()
            dialog.findViewById<View>(stars[count - 1])!!.tap()
            dialog.findViewById<View>(R.id.bdp)!!.tap()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertFalse(dialog.isShowing)
            // A fresh SyvaTraLogic reads the stored state, so a false here means the rating was
            // saved.
            assertFalse(SyvaTraLogic(c.get()).shouldShow())
            generateSequence { shadowOf(app).nextStartedActivity }.toList()
        }

    @Test
    fun fiveStarsReachTheReviewFlowOrTheStorePage() {
        // The phone has an app that opens web links.
        val browser = ComponentName("com.android.browser", "com.android.browser.BrowserActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(browser)
        // Without an activity that handles https VIEW intents, a store link would have nowhere to
        // go.
        shadowOf(app.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        val store = "https://play.google.com/store/apps/details?id=${app.packageName}"
        val started = rate(5)
        // Either outcome passes: the Play Store page for this package, or an activity from Play
        // Core's review flow.
        assertTrue(started.toString(), started.any { it.dataString == store || it.component?.className?.startsWith("com.google.android.play.core") == true })
    }

    @Test
    fun lowStarsOpenFeedback() {
        val started = rate(3)
        // Three stars must open the feedback screen instead.
        assertTrue(started.toString(), started.any { it.component?.className == BlueskyFeedbackActivity::class.java.name })
    }
}
