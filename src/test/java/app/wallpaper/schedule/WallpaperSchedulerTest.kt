/*
 * Checks the time-of-day wallpaper cycle by writing a JSON list of windows under
 * "wallpaper_cfg_key" in the service's MMKV cache and then asking WallpaperScheduler which path
 * plays now. Each window is built from offsets to the current clock, so writing the config and
 * reading the path happen back to back in pathFor. Near midnight and 18:00 the tests wait, so that
 * no window wraps and the hour does not turn between the check and the read.
 */
package app.wallpaper.schedule

import com.selsator.livewallpaper.plugin.BlueskyLiveWallpaperService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/** J24: the theme's time-of-day cycle plays the first wallpaper whose window holds now, else the first one. */
@RunWith(RobolectricTestRunner::class)
class WallpaperSchedulerTest {
    /**
     * Formats the wall-clock time shifted by the given minutes as HH:mm, so at(-60) at 14:30 gives
     * "13:30". A shift past midnight rolls the day, and only the hour and minute are kept.
     */
    private fun at(minutes: Int): String {
        val c = Calendar.getInstance().apply { add(Calendar.MINUTE, minutes) }
        return "%02d:%02d".format(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))
    }

    /**
     * Each triple is a start offset, an end offset and a path. The whole list replaces the stored
     * config, so entries from earlier calls never remain.
     */
    private fun pathFor(vararg cfg: Triple<Int, Int, String>): String {
        val json = cfg.joinToString(",", "[", "]") { (s, e, p) -> """{"startTime":"${at(s)}","endTime":"${at(e)}","path":"$p"}""" }
        BlueskyLiveWallpaperService.cacheMmkvLazy.encode("wallpaper_cfg_key", json)
        return WallpaperScheduler.getCurrentVideoPath()
    }

    @Test
    fun cyclePicksTheWindowOfNow() {
        // HH:mm strings compare in time order, so this sleeps while now plus one minute is 00:00
        // or 00:01, that is at 23:59 and 00:00.
        while (at(1) < "00:02") Thread.sleep(1000) // a window can't hold 23:59 (the end is excluded)
        // Two windows hold now. The first one listed ("day") must win over the narrower "later",
        // and "night", which lies ahead, is skipped.
        assertEquals("day", pathFor(Triple(120, 240, "night"), Triple(-60, 60, "day"), Triple(-30, 30, "later")))
        // No window holds now, so the first entry is the fallback.
        assertEquals("night", pathFor(Triple(120, 240, "night"), Triple(300, 400, "dawn")))
        assertEquals("only", pathFor(Triple(120, 240, "only")))
        // A start later than the end spans midnight, so 22:00 to 02:00 holds 23:00 and 01:00 but
        // not 03:00.
        assertTrue(TimeOfDay(23, 0).isBetween(TimeOfDay(22, 0), TimeOfDay(2, 0)))
        assertTrue(TimeOfDay(1, 0).isBetween(TimeOfDay(22, 0), TimeOfDay(2, 0)))
        assertFalse(TimeOfDay(3, 0).isBetween(TimeOfDay(22, 0), TimeOfDay(2, 0)))
        // The start is included and the end excluded: 08:00 lies in 08:00 to 12:00, and 12:00 does
        // not.
        assertTrue(TimeOfDay(8, 0).isBetween(TimeOfDay(8, 0), TimeOfDay(12, 0)))
        assertFalse(TimeOfDay(12, 0).isBetween(TimeOfDay(8, 0), TimeOfDay(12, 0)))
    }

    @Test
    fun cycleWithAWindowEndingAtMidnight() {
        while (at(0) in listOf("17:59", "23:59")) Thread.sleep(1000) // the hour read below is the one the scheduler reads
        // An end of 00:00 closes the evening window at midnight, so from hour 18 on "evening" is
        // expected and before that "day".
        val evening = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18
        BlueskyLiveWallpaperService.cacheMmkvLazy.encode("wallpaper_cfg_key",
            """[{"startTime":"18:00","endTime":"00:00","path":"evening"},{"startTime":"00:00","endTime":"18:00","path":"day"}]""")
        assertEquals(if (evening) "evening" else "day", WallpaperScheduler.getCurrentVideoPath())
    }
}
