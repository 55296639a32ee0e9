/*
 * Listener for one wallpaper apply call; extra carries the error message, possibly null.
 */
package player

/**
 * Outcome of a WallpaperPlayer call: onSuccess or onError, then onFinish.
 */
interface PlayCallback {
    fun onSuccess()
    fun onError(extra: String?)
    fun onFinish()
}
