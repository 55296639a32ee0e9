/*
 * Limits a refresh to once per window, and stores the window so the limit holds across restarts.
 */
package weather

import renrodex.LocalKV
import java.util.concurrent.TimeUnit

/**
 * A refresh window kept in LocalKV under [key]: isExpired() is true once [duration] has passed
 * since the last time it said so (or ever), and then starts a new window.
 */
class CacheTimer(private val key: String, duration: Long, unit: TimeUnit) {

    private val windowMillis = unit.toMillis(duration)

    fun isExpired(): Boolean {
        val now = System.currentTimeMillis()
        // A missing key reads as 0, so the first check expires. With a one-hour window, a check 30
        // minutes after the last expiry returns false.
        if (now - LocalKV.getLong(key, 0L) < windowMillis) return false
        LocalKV.putLong(key, now)
        return true
    }
}
