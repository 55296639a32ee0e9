/*
 * Presses back on home twice. The first press must show LanriNoDialog and leave the activity
 * running; after the dialog's cover_image view is tapped, the second press must finish the
 * activity.
 */
package app.lanrino

import android.os.Looper
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.tap

/** J11: back on home shows the exit recommendation once per install; the next back leaves. */
@RunWith(RobolectricTestRunner::class)
class LanriNoDialogTest {
    @get:Rule
    val backend = BackendRule(roomService = true)

    @Test
    fun exitDialogOnceThenBackLeaves() {
        Robolectric.buildActivity(BlueskyHomeActivity::class.java).setup().visible().use {
            val home = it.get()
            // back polls up to 20 rounds, idling the looper and sleeping 100 ms between rounds. It
            // returns as soon as the activity is finishing or a dialog is showing, because either
            // may follow work that runs off the main thread.
            fun back() {
                home.onBackPressed()
                for (i in 0 until 20) {
                    shadowOf(Looper.getMainLooper()).idle()
                    if (home.isFinishing || ShadowDialog.getLatestDialog()?.isShowing == true) return
                    Thread.sleep(100)
                }
            }
            back()
            assertTrue(ShadowDialog.getLatestDialog() is LanriNoDialog && ShadowDialog.getLatestDialog().isShowing)
            assertFalse(home.isFinishing)
            // The dialog's cover_image view is tapped before the second back press, and the test
            // goes on with the activity still open.
            ShadowDialog.getLatestDialog().findViewById<android.view.View>(R.id.cover_image).tap()
            back()
            assertTrue(home.isFinishing)
        }
    }
}
