package app.tasks

import android.Manifest
import android.app.NotificationManager
import android.os.Looper
import com.selsator.livewallpaper.component.notification.NotificationId
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule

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
        for (i in 0 until 150) {
            shadowOf(Looper.getMainLooper()).idle()
            if (nm.getNotification(NotificationId.DailyRecommend.value) != null) break
            Thread.sleep(100)
        }
        assertNotNull(nm.getNotification(NotificationId.DailyRecommend.value))
    }
}
