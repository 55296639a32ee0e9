/*
 * Drives the theme detail screen end to end against the stub backend from BackendRule. A served
 * theme detail is given a two-slot wallpaper cycle and opened. Its wallpaper card is tapped and
 * the setting dialog's choice is confirmed. The test then waits for the system wallpaper page to
 * be started and checks that the scheduler's current video belongs to the slot whose window holds
 * the present time. Each step waits through idleUntil for the state the previous step leads to.
 */
package com.selsator.livewallpaper.component.theme.detail

import android.content.Intent
import android.view.View
import app.rating.SettingSelectDialog
import app.theme.ThemeCompositeRepository
import app.wallpaper.schedule.WallpaperScheduler
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.theme.data.BlueskyBackgroundWallpaper
import com.selsator.livewallpaper.component.theme.data.BlueskyBackgroundWallpaperCycle
import com.selsator.livewallpaper.component.theme.data.BlueskyWallpaperLoopCfg
import com.selsator.livewallpaper.component.theme.data.CompositeDetailResponse
import com.selsator.livewallpaper.plugin.page.BlueskyWallpaperSystemActivity
import com.tool.commonlib.utils.GsonUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubserver.BackendRule
import stubserver.idleUntil
import stubserver.tap
import wfit.indexWallpapers
import java.util.Calendar

/** J24: a theme's wallpaper with a time-of-day cycle is unlocked and set from the theme detail; the live wallpaper then plays the slot of the time of day. */
@RunWith(RobolectricTestRunner::class)
class BlueskyThemeDetailActivityTest {
    @get:Rule
    val backend = BackendRule()

    /**
     * Formats the wall-clock time the given number of minutes from now as zero-padded HH:mm, so
     * the slots sit around whenever the test runs. For example, at 10:30, at(-60) gives "09:30"
     * and at(120) gives "12:30".
     */
    private fun at(minutes: Int): String {
        val c = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
        return "%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
    }

    @Test
    fun cycleIsSetAndTheSlotOfNowPlays() {
        val app = RuntimeEnvironment.getApplication()
        // Destructuring takes the first two indexed wallpapers, so at least two are needed, and
        // each must carry a mobile video or the !! throws.
        val (night, day) = indexWallpapers().map { BlueskyBackgroundWallpaper(it.wallpaper_id, 3, it.mobile_preview_jpg, it.mobile_video!!) }
        // The day slot spans an hour either side of now and the night slot starts two hours ahead,
        // so only the day slot contains the current time.
        val cycle = BlueskyBackgroundWallpaperCycle(listOf(BlueskyWallpaperLoopCfg("night", at(120), at(240), night), BlueskyWallpaperLoopCfg("day", at(-60), at(60), day)))
        // The served detail keeps all its other fields; copy swaps in only the cycle built above.
        val detail = runBlocking { (ThemeCompositeRepository.fetchCompositeDetail(3001).response as CompositeDetailResponse).detail }
            .copy(backgroundWallpaperCycle = cycle)
        BlueskyThemeDetailActivity.start(app, GsonUtils.toJsonString(detail))
        // Under Robolectric, start only records the launch, so the recorded intent, with the
        // serialized detail, is replayed here to build the activity.
        Robolectric.buildActivity(BlueskyThemeDetailActivity::class.java, shadowOf(app).nextStartedActivity).setup().visible().use { c ->
            var card: View? = null
            idleUntil(clockMs = 100) { card = c.get().findViewById(R.id.Zfsibz5r1); card?.isShown == true }
            card!!.tap()
            idleUntil(clockMs = 100) { ShadowDialog.getLatestDialog() is SettingSelectDialog }
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.spv8r).tap()
            var start: Intent? = null
            // Other activities may be recorded along the way; only the start of the system
            // wallpaper page is kept.
            idleUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BlueskyWallpaperSystemActivity::class.java.name }?.also { start = it } != null }
            assertEquals(BlueskyWallpaperSystemActivity::class.java.name, start?.component?.className)
            // Night is listed first, so getting the day slot's video shows the slot is chosen by
            // the present time and not by list order.
            assertEquals(day.videoUrl, WallpaperScheduler.getCurrentVideoPath())
        }
    }
}
