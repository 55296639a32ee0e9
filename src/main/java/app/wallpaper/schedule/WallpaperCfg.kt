/*
 * Holds one schedule entry: a wallpaper path plus start and end times kept as unparsed text, which
 * WallpaperScheduler parses on every lookup. Equality and hash cover all three fields.
 */
package app.wallpaper.schedule

class WallpaperCfg(val startTime: String, val endTime: String, val path: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WallpaperCfg) return false

        if (startTime != other.startTime) return false
        if (endTime != other.endTime) return false
        if (path != other.path) return false

        return true
    }

    override fun hashCode(): Int {
        var result = startTime.hashCode()
        result = 31 * result + endTime.hashCode()
        result = 31 * result + path.hashCode()
        return result
    }

    override fun toString(): String {
        return "WallpaperCfg(startTime=$startTime, endTime=$endTime, path=$path)"
    }
}
