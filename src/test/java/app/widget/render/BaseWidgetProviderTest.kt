/*
 * Places a widget of the middle provider with nothing saved under its id and polls until the shown
 * view is the placeholder root. It then taps that view and checks the started intent: the splash
 * activity, carrying the widget id and the size "medium" in its pending-widget extras.
 */
package app.widget.render

import android.appwidget.AppWidgetManager
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.loading.BlueskyLoadingActivity
import com.selsator.livewallpaper.provider.BlueskyWidgetMiddleProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.idleUntil

/** J31/J32: a placed widget with no saved binding shows the placeholder, whose tap opens the splash. */
@RunWith(RobolectricTestRunner::class)
class BaseWidgetProviderTest {
    @Test
    fun unboundWidgetShowsThePlaceholderThatOpensTheSplash() {
        val app = RuntimeEnvironment.getApplication()
        val manager = shadowOf(AppWidgetManager.getInstance(app))
        val id = manager.createWidget(BlueskyWidgetMiddleProvider::class.java, R.layout.widget_bitmap_container)
        var view: View? = null
        idleUntil(50) {
            // A shown view whose id is not widget_root doesn't count, so the loop waits for the
            // placeholder itself.
            view = manager.getViewFor(id)?.takeIf { it.id == R.id.widget_root }
            view != null
        }
        assertNotNull(view)
        view!!.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(BlueskyLoadingActivity::class.java.name, started.component!!.className)
        // The default of -1 makes a missing extra fail the check, because placed ids start at 1.
        assertEquals(id, started.getIntExtra("com.wallpaper.extra_pending_app_widget_id", -1))
        assertEquals("medium", started.getStringExtra("com.wallpaper.extra_pending_app_widget_size"))
    }
}
