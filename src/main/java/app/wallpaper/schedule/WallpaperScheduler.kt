/*
 * Chooses which video path the wallpaper plays now. getCurrentVideoPath reads the schedule from
 * the cache through getWallpaperList, then uses parseTime and toTimeOfDay to match the current
 * clock time against each entry's range.
 */
package app.wallpaper.schedule

import com.selsator.livewallpaper.plugin.BlueskyLiveWallpaperService
import org.json.JSONArray
import org.json.JSONObject
import wallpaper.LogUtil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object WallpaperScheduler {

    fun parseTime(time: String): TimeOfDay {
        // Parses in the default time zone; text not in HH:mm form throws, and getCurrentVideoPath
        // does not catch it.
        val date = SimpleDateFormat("HH:mm").parse(time)
        return toTimeOfDay(date)
    }

    fun toTimeOfDay(date: Date?): TimeOfDay {
        val calendar = Calendar.getInstance()

        // A null date leaves the calendar at the current moment, which is how callers get the
        // present time.
        if (date != null) {
            calendar.time = date
        }

        val hour = calendar.get(Calendar.HOUR_OF_DAY)
        val minute = calendar.get(Calendar.MINUTE)

        return TimeOfDay(hour, minute)
    }

    fun getCurrentVideoPath(): String {
        val wallpaperList = getWallpaperList()
        if (wallpaperList.isEmpty()) {
            return BlueskyLiveWallpaperService.cacheMmkvLazy.getString("EXT_VIDEO_PATH", "") ?: ""
        }
        if (wallpaperList.size == 1) {
            // A single entry is returned whatever its time range.
            return wallpaperList[0].path
        }

        val nowTime = toTimeOfDay(null)

        var targetWallpaper: WallpaperCfg? = null
        for (wallpaper in wallpaperList) {
            // Entries are checked in stored order and the first match wins, so overlapping ranges
            // favour the earlier entry.
            if (nowTime.isBetween(parseTime(wallpaper.startTime), parseTime(wallpaper.endTime))) {
                targetWallpaper = wallpaper
                break
            }
        }
        return targetWallpaper?.path ?: wallpaperList[0].path
    }

    fun getWallpaperList(): List<WallpaperCfg> {
        val json = BlueskyLiveWallpaperService.cacheMmkvLazy.getString("wallpaper_cfg_key", "")
        val wallpaperList = mutableListOf<WallpaperCfg>()
        try {
            val arr = JSONArray(json)
            for (i in 0 until arr.length()) {
                // An item that is not an object, or that lacks one of the three strings, throws
                // and ends parsing.
                val item = arr.get(i) as JSONObject
                val startTime = item.getString("startTime")
                val endTime = item.getString("endTime")
                val path = item.getString("path")
                val wallpaperCfg = WallpaperCfg(startTime, endTime, path)
                wallpaperList.add(wallpaperCfg)
            }
        } catch (e: Exception) {
            LogUtil.log("parse WallpaperInfo fail e=${e.message}")

            // The stored value may be a plain file path: use it for the whole day.
            if (json != null && File(json).exists()) {
                // Drops any entries parsed before the failure; if no such file exists, those
                // partial entries are returned as they are.
                wallpaperList.clear()
                wallpaperList.add(WallpaperCfg("00:00", "23:59", json))
            }
        }

        return wallpaperList
    }
}
