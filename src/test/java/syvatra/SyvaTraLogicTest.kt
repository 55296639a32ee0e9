package syvatra

import android.os.Looper
import android.view.View
import app.rating.RatingDialog
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.profile.BlueskyFeedbackActivity
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.StubServer

/** J20: the rating dialog of the result page sends three stars to feedback, and once rated is not offered again. */
@RunWith(RobolectricTestRunner::class)
class SyvaTraLogicTest {
    @Before
    fun startBackend() {
        System.setProperty("bluesky.api", StubServer.start(0))
    }

    @After
    fun stopBackend() = StubServer.stop()

    @Test
    fun lowStarsOpenFeedbackAndEndTheOffer() {
        Robolectric.buildActivity(BlueskyResultActivity::class.java).setup().use { c ->
            val logic = SyvaTraLogic(c.get())
            logic.show()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as RatingDialog
            dialog.findViewById<View>(R.id.rxm15uh)!!.performClick()
            dialog.findViewById<View>(R.id.bdp)!!.performClick()
            val app = shadowOf(RuntimeEnvironment.getApplication())
            val started = generateSequence { app.nextStartedActivity }.map { it.component?.className }.toList()
            assertEquals(listOf(BlueskyFeedbackActivity::class.java.name), started.filter { it == BlueskyFeedbackActivity::class.java.name })
            assertFalse(logic.isShowing())
            assertFalse(logic.hasNotEvaluated())
            assertFalse(logic.shouldShow())
        }
    }
}
