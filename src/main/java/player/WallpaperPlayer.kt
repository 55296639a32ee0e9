/*
 * A lazily created singleton that passes a picture path to a new SystemWallpaperSetter on each
 * call and adapts that setter's WallpaperCallback to a PlayCallback.
 */
package player

import android.content.Context
import callback.WallpaperCallback
import wallpaper.apply.SystemWallpaperSetter

/**
 * Applies a picture file as wallpaper: prepare sets the lock screen, load sets the home screen.
 */
class WallpaperPlayer private constructor() {
    companion object {
        val instance: WallpaperPlayer by lazy { WallpaperPlayer() }
    }

    fun prepare(context: Context, path: String, callback: PlayCallback) {
        SystemWallpaperSetter().setLockWallpaper(context, path, relay(callback))
    }

    fun load(context: Context, path: String, callback: PlayCallback) {
        SystemWallpaperSetter().setHomeWallpaper(context, path, relay(callback))
    }

    /**
     * Success and error both end with onFinish, so callers can clean up in one place. The error's
     * tag and extra are dropped, and only the message is passed on.
     */
    private fun relay(callback: PlayCallback) = object : WallpaperCallback {
        override fun onSuccess(extra: Any?) {
            callback.onSuccess()
            callback.onFinish()
        }

        override fun onError(tag: String?, message: String?, extra: Any?) {
            callback.onError(message)
            callback.onFinish()
        }
    }
}
