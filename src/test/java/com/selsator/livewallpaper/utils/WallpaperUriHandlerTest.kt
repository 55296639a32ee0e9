/*
 * Builds the home activity and feeds it new intents carrying an extra_action and a preview id.
 * opened polls for up to 30 rounds: each round drains the main looper, reads every recorded
 * started activity and returns the first class that is not the permission activity, then sleeps
 * 100 ms. Each deep action must lead to its page: the theme preview, the wallpaper preview for
 * live and static ids, and the weather detail.
 */
package com.selsator.livewallpaper.utils

import android.content.Intent
import android.os.Looper
import com.selsator.livewallpaper.BlueskyHomeActivity
import com.selsator.livewallpaper.component.permission.BlueskyPermissionActivity
import com.selsator.livewallpaper.component.previewlist.BlueskyPreviewActivity
import com.selsator.livewallpaper.component.theme.preview.BlueskyThemePreviewActivity
import com.selsator.livewallpaper.component.weather.WeatherDetailActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.BackendRule

/** J10: the home page's deep actions open the theme preview, the wallpaper preview (bluesky://wp/...) and weather. */
@RunWith(RobolectricTestRunner::class)
class WallpaperUriHandlerTest {
    @get:Rule
    val backend = BackendRule(roomService = true)

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun deepActionsOpenTheirPages() {
        Robolectric.buildActivity(BlueskyHomeActivity::class.java).setup().use { home ->
            fun opened(action: String, id: String): String? {
                // newIntent delivers the action to the home activity already running instead of
                // building another.
                home.newIntent(Intent(app, BlueskyHomeActivity::class.java).putExtra("extra_action", action).putExtra("extra_preview_id", id))
                for (i in 0 until 30) {
                    shadowOf(Looper.getMainLooper()).idle()
                    // generateSequence stops at the first null, so all recorded starts are read in
                    // order; the permission page is skipped so it never counts as the opened page.
                    generateSequence { shadowOf(app).nextStartedActivity }.map { s -> s.component!!.className }
                        .firstOrNull { c -> c != BlueskyPermissionActivity::class.java.name }?.let { c -> return c }
                    Thread.sleep(100)
                }
                // Null comes back after 30 rounds, about 3 seconds of sleeps, and fails the
                // comparison.
                return null
            }
            assertEquals(BlueskyThemePreviewActivity::class.java.name, opened("preview_theme", "3001"))
            assertEquals(BlueskyPreviewActivity::class.java.name, opened("preview_live_wallpaper", "1001"))
            assertEquals(BlueskyPreviewActivity::class.java.name, opened("preview_static_wallpaper", "2001"))
            assertEquals(WeatherDetailActivity::class.java.name, opened("open_weather_detail", ""))
        }
    }
}
