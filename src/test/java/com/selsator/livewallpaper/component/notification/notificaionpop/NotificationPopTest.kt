/*
 * Checks notification pops on Robolectric's notification manager. The first test shows pop pop1
 * and reads its delete intent, which must target NotificationPopDeletedReceiver and carry the pop
 * id. Delivering that intent to the receiver must leave a non-empty wakeUpFrom on TaskManager's
 * peek. The second test grants POST_NOTIFICATIONS and runs NotifyPopupTask. It compares the posted
 * NotifyPop2 texts with the first pop in the bundled notification_config.json. Then it saves the
 * city found at the London coordinates, loads its weather, and runs PopupCheckTask to check the
 * weather notification's title and summary.
 */
package com.selsator.livewallpaper.component.notification.notificaionpop

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import android.widget.FrameLayout
import android.widget.TextView
import app.tasks.NotifyPopupTask
import app.tasks.PopupCheckTask
import app.tasks.TaskManager
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.notification.NotificationId
import com.selsator.livewallpaper.component.notification.NotificationPopDeletedReceiver
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule
import stubserver.awaitMain
import weather.WeatherRepository

/** J46: the pop tasks post the configured pop and today's weather; a pop's deletion reaches the receiver that wakes the task manager. */
@RunWith(RobolectricTestRunner::class)
class NotificationPopTest {
    @get:Rule
    val backend = BackendRule()

    @Test
    fun popIsPostedAndItsDeletionWakesTheTasks() {
        val app = RuntimeEnvironment.getApplication()
        NotificationPop(app, NotificationId.NotifyPop1).apply {
            updatePopData(NotificationPop.PopModel.PopContent().apply { popId = "pop1"; title = "Title"; body = "Body" })
        }.show()
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(NotificationId.NotifyPop1.value)
        // savedIntent is the intent Robolectric recorded inside the PendingIntent, so its target
        // and extras can be read without sending it.
        val deleted = shadowOf(n.deleteIntent).savedIntent
        assertEquals(NotificationPopDeletedReceiver::class.java.name, deleted.component!!.className)
        assertEquals("pop1", deleted.getStringExtra("extra_pop_id"))
        // onReceive is called directly with the saved intent, as the system would call it when the
        // pop is dismissed.
        NotificationPopDeletedReceiver().onReceive(app, deleted)
        assertNotNull(TaskManager.getPeek()?.wakeUpFrom?.takeIf { it.isNotEmpty() })
    }

    @Test
    fun tasksPostTheConfiguredPopAndTodaysWeather() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Inflates the notification's RemoteViews into a new FrameLayout and reads the text of the
        // view with the given id, so the layouts are compared by the text they show.
        fun Notification.text(id: Int) = contentView.apply(app, FrameLayout(app)).findViewById<TextView>(id).text.toString()
        val tasks = TaskManager(app)
        NotifyPopupTask(app, tasks).start()
        val pop = JSONObject(app.assets.open("config/notification_config.json").reader().readText()).getJSONArray("pops").getJSONObject(0)
        // Polls with 100 until the NotifyPop2 notification is posted; the !! fails the test if it
        // never appears.
        val n = awaitMain(100) { nm.getNotification(NotificationId.NotifyPop2.value) }!!
        assertEquals(pop.getString("title"), n.text(R.id.tv_title))
        assertEquals(pop.getString("subtitle"), n.text(R.id.tv_summary))

        // searchLocation at 51.5 and -0.12 must find a city, or the !! fails; saving it makes that
        // the city the weather pop reports.
        WeatherRepository.saveCity(runBlocking { WeatherRepository.searchLocation(51.5f, -0.12f) }!!)
        runBlocking { WeatherRepository.loadWeatherInfo(51.5f, -0.12f, false) }
        PopupCheckTask(app, tasks).start()
        val w = awaitMain(100) { nm.getNotification(NotificationId.Weather.value) }!!
        // London in the catalogue: Cloudy at 12 °C, today from 12 - 4 to 12 + 4.
        assertEquals("Cloudy 8°C~16°C", w.text(R.id.tv_pop_title))
        assertEquals("London", w.text(R.id.tv_pop_summary))
    }
}
