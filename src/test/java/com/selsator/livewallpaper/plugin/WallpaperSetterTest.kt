/*
 * Follows a paid live wallpaper from the feed to the running live wallpaper. The preview's unlock
 * button opens the unlock dialog, and two rewarded ads are watched. The setting dialog's choice
 * then starts the system wallpaper page, which starts the live wallpaper picker for
 * BlueskyLiveWallpaperService. The service's engine is created by hand on a SurfaceView holder and
 * made visible, and reflection reaches its player to compare the played file with the served
 * video. Last, the wallpaper must be recorded as unlocked while the user is still not VIP.
 */
package com.selsator.livewallpaper.plugin

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.SurfaceView
import android.view.View
import android.widget.TextView
import ads.cache.UnlockDialog
import adconfig.AdConfigManager
import app.rating.SettingSelectDialog
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.component.cmd.Cmd
import com.selsator.livewallpaper.component.common.beans.livewp.BlueskyLiveWallpaper
import com.selsator.livewallpaper.component.login.WaAccountManager
import com.selsator.livewallpaper.plugin.page.BlueskyWallpaperSystemActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import records.UnlockRecords
import stubserver.BackendRule
import stubserver.idleUntil
import stubserver.tap
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import wfit.openFromFeed
import wfit.settledPage
import java.io.File
import java.net.URL

/** J13 with J18: from the live feed, a paid wallpaper is unlocked by two rewarded ads, set through the live picker, and played by BlueskyLiveWallpaperService. */
@RunWith(RobolectricTestRunner::class)
class WallpaperSetterTest {
    @get:Rule
    val backend = BackendRule(tourist = true, roomService = true)

    /**
     * Reads the private field declared on class c, which may be a superclass of the object's
     * runtime class, after making it accessible.
     */
    private fun field(o: Any, c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }.get(o)

    @Test
    fun paidWallpaperUnlockedByTwoAdsIsSetAndPlayed() {
        val app = RuntimeEnvironment.getApplication()
        // Opens the first live-feed item with ptype 1 and returns it along with the preview it
        // opened.
        val (paid, preview) = openFromFeed(Cmd.TabName.Live) { (it as? BlueskyLiveWallpaper)?.takeIf { w -> w.ptype == 1 } }
        preview.settledPage().findViewById<View>(R.id.dual_panel_right).tap()
        idleUntil { ShadowDialog.getLatestDialog() is UnlockDialog }
        val unlock = ShadowDialog.getLatestDialog()
        unlock.findViewById<View>(R.id.xlibfZ4up).tap()
        // The dialog's view count text ends in 1 once the first ad is counted.
        idleUntil(clockMs = 100) { unlock.findViewById<TextView>(R.id.q20xm4lkf).text.endsWith("1") }
        assertEquals(app.getString(R.string.view_video_count_format).format(1), unlock.findViewById<TextView>(R.id.q20xm4lkf).text)
        Thread.sleep(AdConfigManager.getAdLoadInterval()) // a watched ad lasts longer than the ads' load interval
        unlock.findViewById<View>(R.id.xlibfZ4up).tap()
        idleUntil(clockMs = 100) { ShadowDialog.getLatestDialog() is SettingSelectDialog }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.spv8r).tap()
        var start: Intent? = null
        // Only the start of the system wallpaper page is kept; other recorded starts are passed
        // over.
        idleUntil { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == BlueskyWallpaperSystemActivity::class.java.name }?.also { start = it } != null }
        // Building the page with its recorded intent makes it start the picker, which is read as
        // the next started activity.
        val page = Robolectric.buildActivity(BlueskyWallpaperSystemActivity::class.java, start).setup()
        val picker = shadowOf(app).nextStartedActivity
        page.close()
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        // The picker must name this app's live wallpaper service.
        assertEquals(ComponentName(app, BlueskyLiveWallpaperService::class.java), picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))

        val engine = Robolectric.setupService(BlueskyLiveWallpaperService::class.java).onCreateEngine()
        val holder = SurfaceView(app).holder
        // The engine gets the create, surface-created and visible calls in the order a wallpaper
        // host makes them.
        engine.onCreate(holder)
        engine.onSurfaceCreated(holder)
        engine.onVisibilityChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        // The engine's player field holds an object whose superclass declares the IjkMediaPlayer,
        // hence the two reflective reads.
        val wallpaper = field(engine, engine.javaClass, "player")!!
        val player = field(wallpaper, wallpaper.javaClass.superclass, "player") as IjkMediaPlayer
        // The player's data source is a local file whose bytes must equal the served video's
        // bytes.
        assertArrayEquals(URL(paid.mobile_video).readBytes(), File(player.dataSource).readBytes())
        assertTrue(player.isPlaying)
        assertTrue(UnlockRecords.isUnlocked(paid.wallpaper_id, 3))
        assertFalse(WaAccountManager.isVip())
    }
}
