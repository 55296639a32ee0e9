/*
 * Starts DailyRecommendTask, waits for the DailyRecommend notification, inflates its big content
 * view and counts the visible thumbnail slots.
 */
package app.tasks

import android.Manifest
import android.app.NotificationManager
import android.view.View
import android.widget.FrameLayout
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.notification.NotificationId
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.awaitMain

/** J47: the daily recommendation task posts the newest live wallpapers, a thumbnail each, as a notification. */
@RunWith(RobolectricTestRunner::class)
class DailyRecommendTaskTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun recommendationIsPosted() {
        val app = RuntimeEnvironment.getApplication()
        // Notifications can only be posted with POST_NOTIFICATIONS granted on newer API levels, so
        // it is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        DailyRecommendTask(app, TaskManager(app)).start()
        // Polls on the main thread until the notification exists; !! fails the test if it never
        // comes.
        val n = awaitMain(150) { nm.getNotification(NotificationId.DailyRecommend.value) }!!
        // RemoteViews.apply inflates the view tree with a FrameLayout as parent, so the slot views
        // can be looked up.
        val view = n.bigContentView.apply(app, FrameLayout(app))
        val slots = listOf(R.id.vbZjr43, R.id.Z59xbw34mp, R.id.acw3, R.id.soh48, R.id.iyzu, R.id.kw8boy)
        // The catalogue holds six live wallpapers, each with its preview picture.
        assertEquals(6, slots.count { view.findViewById<View>(it).visibility == View.VISIBLE })
    }
}
