package com.selsator.livewallpaper.plugin

import android.app.WallpaperManager
import android.content.ComponentName
import android.os.Looper
import android.view.SurfaceView
import com.selsator.livewallpaper.plugin.page.BlueskyWallpaperSystemActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.danmaku.ijk.media.player.IjkMediaPlayer

/** J13: WallpaperSetter opens the live picker for BlueskyLiveWallpaperService, which then plays the stored video. */
@RunWith(RobolectricTestRunner::class)
class WallpaperSetterTest {
    private fun field(o: Any, c: Class<*>, name: String) = c.getDeclaredField(name).apply { isAccessible = true }.get(o)

    @Test
    fun pickerIsAskedForTheServiceThatPlaysTheVideo() {
        val app = RuntimeEnvironment.getApplication()
        val applied = GlobalScope.async { WallpaperSetter().applyWallpaperAndAwait(app, "/data/w/1001.mp4", "false", false) }
        var start: android.content.Intent? = null
        for (i in 0 until 50) {
            start = shadowOf(app).nextStartedActivity ?: run { Thread.sleep(50); null }
            if (start != null) break
        }
        assertEquals(BlueskyWallpaperSystemActivity::class.java.name, start!!.component!!.className)
        val page = Robolectric.buildActivity(BlueskyWallpaperSystemActivity::class.java, start).setup()
        val picker = shadowOf(app).nextStartedActivity
        page.close()
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        val service = ComponentName(app, BlueskyLiveWallpaperService::class.java)
        assertEquals(service, picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT))
        assertTrue(applied.isActive)

        val engine = Robolectric.setupService(BlueskyLiveWallpaperService::class.java).onCreateEngine()
        val holder = SurfaceView(app).holder
        engine.onCreate(holder)
        engine.onSurfaceCreated(holder)
        engine.onVisibilityChanged(true)
        shadowOf(Looper.getMainLooper()).idle()
        val wallpaper = field(engine, engine.javaClass, "player")!!
        val player = field(wallpaper, wallpaper.javaClass.superclass, "player") as IjkMediaPlayer
        assertEquals("/data/w/1001.mp4", player.dataSource)
        assertTrue(player.isPlaying)
    }
}
