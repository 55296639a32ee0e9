/*
 * Calls PermissionRequester.requestPostNotificationPermission from a WeatherSettingsActivity,
 * after presetting three LocalKV keys. A prompt counts as shown when the stored last-show time
 * changes. The first request must start BlueskyPermissionActivity, a second request on the same
 * day must leave the time unchanged, and four preset cases check the back-off by denial count.
 */
package com.selsator.livewallpaper.component.permission

import android.os.Looper
import com.selsator.livewallpaper.component.weather.WeatherSettingsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import renrodex.LocalKV

/** J48: the notification permission is asked at most once a day, after two denials once a week, after four never. */
@RunWith(RobolectricTestRunner::class)
class PermissionRequesterTest {
    @Test
    fun promptOnceADayWithBackOff() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.buildActivity(WeatherSettingsActivity::class.java).setup().use { c ->
            val day = 24 * 3600 * 1000L
            // Each call clears the today flag and sets the denial count and last-shown time before
            // asking. For example, prompted(2, now - 3 * day) presets two denials three days ago
            // and must not prompt, while the same count eight days ago must prompt.
            fun prompted(denied: Int = 0, lastShown: Long = 0): Boolean {
                LocalKV.putString("has_request_post_notification_today", "")
                LocalKV.putInt("post_notification_denied_count", denied)
                LocalKV.putLong("last_show_post_notification_time", lastShown)
                PermissionRequester.requestPostNotificationPermission(c.get(), false) {}
                shadowOf(Looper.getMainLooper()).idle()
                return LocalKV.getLong("last_show_post_notification_time", 0) != lastShown
            }
            assertEquals(true, prompted())
            var next = shadowOf(app).nextStartedActivity
            // The permission screen may start only after posted work, so the queue is polled for
            // up to 30 rounds of 100 ms.
            for (i in 0 until 30) {
                if (next != null) break
                Thread.sleep(100)
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(app).nextStartedActivity
            }
            assertEquals(BlueskyPermissionActivity::class.java.name, next!!.component!!.className)
            val shown = LocalKV.getLong("last_show_post_notification_time", 0)
            // The keys are not reset this time, so the state left by the first prompt must block a
            // second one on the same day.
            PermissionRequester.requestPostNotificationPermission(c.get(), false) {}
            assertEquals(shown, LocalKV.getLong("last_show_post_notification_time", 0))
            val now = System.currentTimeMillis()
            assertEquals(listOf(true, false, true, false),
                listOf(prompted(1, now - day), prompted(2, now - 3 * day), prompted(2, now - 8 * day), prompted(4, now - 30 * day)))
        }
    }
}
