/*
 * Saves the place found for London's coordinates, starts WeatherNotifyTask and waits for the
 * WeatherBad notification. It then checks the alert title and place name in its content view, and
 * that the alert's id is recorded as shown.
 */
package app.tasks

import android.Manifest
import android.app.NotificationManager
import android.widget.FrameLayout
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.notification.NotificationId
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.awaitMain
import weather.WeatherRepository

/** J42: the weather alert task fetches the alerts of the stored place and posts each as a notification. */
@RunWith(RobolectricTestRunner::class)
class WeatherNotifyTaskTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun alertOfTheStoredPlaceIsNotified() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // !! fails the test if the search finds no place; saveCity stores the place the task
        // reads.
        WeatherRepository.saveCity(runBlocking { WeatherRepository.searchLocation(51.5f, -0.12f) }!!)
        WeatherNotifyTask(app, TaskManager(app)).start()
        // Polls on the main thread until the notification exists.
        val n = awaitMain(100) { nm.getNotification(NotificationId.WeatherBad.value) }!!
        // London's alert in the catalogue: 100001-501, "Strong wind".
        val view = n.contentView.apply(app, FrameLayout(app))
        assertEquals("Strong wind", view.findViewById<TextView>(R.id.tv_pop_title).text.toString())
        assertEquals("London", view.findViewById<TextView>(R.id.tv_pop_summary).text.toString())
        // The id joins the place code and the alert code.
        assertTrue(WeatherRepository.isAlertShown("100001-501"))
    }
}
