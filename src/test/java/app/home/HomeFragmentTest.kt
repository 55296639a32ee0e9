/*
 * Robolectric test of the My page: it builds the My activity, finds its one HomeFragment, binds
 * the settings page view and taps rows one at a time, checking after each tap which activity the
 * shadow application was asked to start. Ten taps on the version text must then leave a dialog
 * showing. The backend rule runs around the test.
 */
package app.home

import android.os.Looper
import app.databinding.SettingsPageBinding
import com.selsator.livewallpaper.component.pay.BlueSkyPaymentActivity
import com.selsator.livewallpaper.component.profile.BlueskyFeedbackActivity
import com.selsator.livewallpaper.component.profile.BlueskyMyActivity
import com.selsator.livewallpaper.component.profile.MyWallpaperActivity
import com.selsator.livewallpaper.component.widget.my.BlueskyMyWidgetActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.tap

/** J37: the My page's rows open my wallpapers, collection, feedback, my widgets and VIP; ten taps on the version open the debug dialog. */
@RunWith(RobolectricTestRunner::class)
class HomeFragmentTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun rowsOpenTheirPages() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // setup().visible() attaches the window so that taps reach the views; use closes the
        // controller when the block ends.
        Robolectric.buildActivity(BlueskyMyActivity::class.java).setup().visible().use {
            // Idling the main looper runs pending fragment transactions, so the fragment list
            // holds the HomeFragment; single() fails if there is none or more than one.
            shadowOf(Looper.getMainLooper()).idle()
            val page = it.get().supportFragmentManager.fragments.filterIsInstance<HomeFragment>().single()
            val b = SettingsPageBinding.bind(page.requireView())
            // nextStartedActivity removes the intent it returns, so each check sees only the
            // intent started by its own tap and not one left by an earlier row.
            fun open(row: android.view.View): android.content.Intent { row.tap(); return app.nextStartedActivity }
            // The second and seventh rows open the same activity and differ only in the "type"
            // extra, 1 against 2; the default 0 would mean the extra is missing.
            open(b.secondRow).let { i -> assertEquals(MyWallpaperActivity::class.java.name, i.component!!.className); assertEquals(1, i.getIntExtra("type", 0)) }
            assertEquals(2, open(b.seventhRow).getIntExtra("type", 0))
            assertEquals(BlueskyFeedbackActivity::class.java.name, open(b.firstRow).component!!.className)
            assertEquals(BlueskyMyWidgetActivity::class.java.name, open(b.eighthRow).component!!.className)
            assertEquals(BlueSkyPaymentActivity::class.java.name, open(b.fifthRow).component!!.className)
            repeat(10) { b.infoText.tap() }
            // The dialog opened by the tenth tap may be posted, so the looper is idled before
            // checking that it shows.
            shadowOf(Looper.getMainLooper()).idle()
            assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        }
    }
}
