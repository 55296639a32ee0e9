/*
 * Checks how WallpaperScheduler picks a video path from the time-window list stored under
 * "wallpaper_cfg_key" in BlueskyLiveWallpaperService.cacheMmkvLazy, and how TimeOfDay.isBetween
 * treats windows that cross midnight and their bounds. Each check writes a list and then asks for
 * the path, so the stored list must be in place before getCurrentVideoPath runs. The last test
 * reads the path that the live wallpaper engine's media player was given.
 */
package app.wallpaper.schedule

import android.content.Context
import android.media.MediaPlayer
import android.view.SurfaceView
import com.selsator.livewallpaper.plugin.BlueskyLiveWallpaperService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.util.Calendar

/** J24: the theme's time-of-day cycle plays the first wallpaper whose window holds now, else the first one. */
@RunWith(RobolectricTestRunner::class)
class WallpaperSchedulerTest {
    /**
     * Gives the wall-clock time `minutes` from now as zero-padded "HH:mm", and Calendar wraps past
     * midnight: at 23:30, at(45) is "00:15".
     */
    private fun at(minutes: Int): String {
        val c = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
        return "%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
    }

    /**
     * Each triple is a start offset, an end offset and a path, all relative to now.
     */
    private fun pathFor(vararg cfg: Triple<Int, Int, String>): String {
        val json = cfg.joinToString(",", "[", "]") { (s, e, p) -> """{"startTime":"${at(s)}","endTime":"${at(e)}","path":"$p"}""" }
        BlueskyLiveWallpaperService.cacheMmkvLazy.encode("wallpaper_cfg_key", json)
        return WallpaperScheduler.getCurrentVideoPath()
    }

    @Test
    fun cyclePicksTheWindowOfNow() {
        // Zero-padded "HH:mm" strings compare in clock order, so this sleeps while now plus one
        // minute reads "00:00" or "00:01".
        while (at(1) < "00:02") Thread.sleep(1000) // a window can't hold 23:59 (the end is excluded)
        // "night" starts two hours ahead and misses now, while "day" and "later" both hold now;
        // the first match wins, so the result is "day".
        assertEquals("day", pathFor(Triple(120, 240, "night"), Triple(-60, 60, "day"), Triple(-30, 30, "later")))
        // No window holds now, so the first entry, "night", is the fallback.
        assertEquals("night", pathFor(Triple(120, 240, "night"), Triple(300, 400, "dawn")))
        assertEquals("only", pathFor(Triple(120, 240, "only")))
        // A window whose end is before its start wraps past midnight: 22:00–02:00 holds 23:00 and
        // 01:00 but not 03:00.
        assertTrue(TimeOfDay(23, 0).isBetween(TimeOfDay(22, 0), TimeOfDay(2, 0)))
        assertTrue(TimeOfDay(1, 0).isBetween(TimeOfDay(22, 0), TimeOfDay(2, 0)))
        assertFalse(TimeOfDay(3, 0).isBetween(TimeOfDay(22, 0), TimeOfDay(2, 0)))
        // The start is inclusive and the end exclusive, so 08:00 is inside 08:00–12:00 and 12:00
        // is not.
        assertTrue(TimeOfDay(8, 0).isBetween(TimeOfDay(8, 0), TimeOfDay(12, 0)))
        assertFalse(TimeOfDay(12, 0).isBetween(TimeOfDay(8, 0), TimeOfDay(12, 0)))
    }

    @Test
    fun cycleWithAWindowEndingAtMidnight() {
        while (at(0) in listOf("17:59", "23:59")) Thread.sleep(1000) // the hour read below is the one the scheduler reads
        // "00:00" ends the evening window at midnight, so from 18:00 on the evening entry holds
        // now; at 20:15 this gives "evening", and at 09:00 it gives "day".
        val evening = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18
        BlueskyLiveWallpaperService.cacheMmkvLazy.encode("wallpaper_cfg_key",
            """[{"startTime":"18:00","endTime":"00:00","path":"evening"},{"startTime":"00:00","endTime":"18:00","path":"day"}]""")
        assertEquals(if (evening) "evening" else "day", WallpaperScheduler.getCurrentVideoPath())
    }

    /** With the phone's media player engine, the live wallpaper plays the cycle's wallpaper, not the one set before it. */
    @Test
    fun mediaPlayerEnginePlaysTheCycle() {
        val app = RuntimeEnvironment.getApplication()
        // The engine choice is read from the Flutter preferences file; "media_player" picks the
        // phone's MediaPlayer.
        app.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE).edit().putString("flutter.sp_key_wp_player_engine", "media_player").commit()
        // A path that was set earlier, so the assertion shows that the cycle overrides it.
        BlueskyLiveWallpaperService.cacheMmkvLazy.encode("EXT_VIDEO_PATH", "/set/before.mp4")
        BlueskyLiveWallpaperService.cacheMmkvLazy.encode("is_loop_play", true)
        // The window runs from now to an hour ahead, so the cycle resolves to "/cycle/only.mp4".
        val cycle = pathFor(Triple(0, 60, "/cycle/only.mp4"))
        // Both paths are registered with the shadow player, so either one can be set as a data
        // source.
        listOf("/set/before.mp4", cycle).forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(1000, 0)) }
        val engine = Robolectric.setupService(BlueskyLiveWallpaperService::class.java).onCreateEngine()
        val holder = SurfaceView(app).holder
        // The engine is created first and then given its surface; after both steps its player
        // holds a source.
        engine.onCreate(holder)
        engine.onSurfaceCreated(holder)
        // Reflection reads the engine's private "player" field, then the MediaPlayer kept in that
        // object's own "player" field.
        val wallpaper = engine.javaClass.getDeclaredField("player").apply { isAccessible = true }.get(engine)!!
        val player = wallpaper.javaClass.getDeclaredField("player").apply { isAccessible = true }.get(wallpaper) as MediaPlayer
        assertEquals(DataSource.toDataSource(cycle), shadowOf(player).dataSource)
    }
}
