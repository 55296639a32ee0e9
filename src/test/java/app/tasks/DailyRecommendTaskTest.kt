package app.tasks

import android.Manifest
import android.app.NotificationManager
import com.selsator.livewallpaper.component.notification.NotificationId
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.idleUntil

/** J47: the daily recommendation task posts the newest live wallpapers as a notification. */
@RunWith(RobolectricTestRunner::class)
class DailyRecommendTaskTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun recommendationIsPosted() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        DailyRecommendTask(app, TaskManager(app)).start()
        idleUntil(150) { nm.getNotification(NotificationId.DailyRecommend.value) != null }
        assertNotNull(nm.getNotification(NotificationId.DailyRecommend.value))
    }
}
