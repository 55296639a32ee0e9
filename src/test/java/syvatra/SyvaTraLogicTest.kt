package syvatra

import android.os.Looper
import android.view.View
import app.rating.RatingDialog
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.profile.BlueskyFeedbackActivity
import com.selsator.livewallpaper.component.result.BlueskyResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule

/** J20: the rating dialog of the result page sends three stars to feedback, and once rated is not offered again. */
@RunWith(RobolectricTestRunner::class)
class SyvaTraLogicTest {
    @get:Rule
    val backend = BackendRule()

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
