/*
 * Shared lifecycle and settings tracking for video wallpapers that draw onto a SurfaceHolder.
 * onSurfaceCreated stores the holder and reads loop mode, video path and volume from the service's
 * cached store. setVisible re-reads these settings, and updateVideoPath calls the
 * onSettingsChanged hook only when the path or volume really differs. While loop play is on, a
 * Handler re-runs setVisible every minute. Subclasses call the super methods before they use the
 * holder or path.
 */
package app.player.engine

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.SurfaceHolder
import app.wallpaper.schedule.WallpaperScheduler
import com.selsator.livewallpaper.plugin.BlueskyLiveWallpaperService

abstract class BaseVideoWallpaper(private val context: Context) {

    private var handler: Handler? = null

    private var videoPath: String = ""
    private var loopEnabled = false
    private var volumeOption: String = "false"

    private var surfaceHolder: SurfaceHolder? = null
    private var visible = false

    fun getContext(): Context {
        return context
    }

    fun getVolumeOption(): String {
        return getConfigString("EXT_OPEN_VOLUME", "false")
    }

    open fun setVisible(visible: Boolean) {
        this.visible = visible
        if (visible) {
            updateLoopState()
            updateVideoPath(
                if (loopEnabled) {
                    WallpaperScheduler.getCurrentVideoPath()
                } else {
                    getDefaultVideoPath()
                }
            )
        }
    }

    // Re-applies the current settings once a minute while loop play is on.
    fun scheduleLoop() {
        // Every 60000 ms, or one minute, it re-applies the visible state and posts itself again.
        // The chain keeps running until cancelLoop clears the handler's queue.
        getHandler().postDelayed({
            setVisible(visible)
            scheduleLoop()
        }, 60000)
    }

    /**
     * A missing key yields the default, and a null result from the store becomes an empty string.
     */
    fun getConfigString(key: String, default: String): String {
        val string = BlueskyLiveWallpaperService.cacheMmkvLazy.getString(key, default)
        return string ?: ""
    }

    open fun onSettingsChanged() {}

    fun getSurfaceHolder(): SurfaceHolder? {
        return surfaceHolder
    }

    fun cancelLoop() {
        handler?.removeCallbacksAndMessages(null)
    }

    open fun getDefaultVideoPath(): String {
        return getConfigString("EXT_VIDEO_PATH", "")
    }

    fun getVideoPath(): String {
        return videoPath
    }

    open fun onSurfaceDestroyed(holder: SurfaceHolder) {
        cancelLoop()
        handler = null
    }

    /**
     * The stored flag is compared with the cache before it is overwritten. Only an off-to-on
     * change starts the timer and only an on-to-off change stops it, so repeated calls in the same
     * state never stack timers.
     */
    fun updateLoopState() {
        val currentIsLoop = isLoopEnabled()
        if (!loopEnabled && currentIsLoop) {
            scheduleLoop()
        } else if (loopEnabled && !currentIsLoop) {
            cancelLoop()
        }
        loopEnabled = currentIsLoop
    }

    fun isLoopEnabled(): Boolean {
        return BlueskyLiveWallpaperService.cacheMmkvLazy.getBoolean("is_loop_play", false)
    }

    open fun onDestroy() {
        cancelLoop()
        handler = null
    }

    fun updateVideoPath(newPath: String) {
        // A value counts as changed only when it is non-empty and differs. For example, the same
        // path with volume moving from "false" to "true" still triggers a rebuild. Before a
        // surface exists, nothing is stored or rebuilt.
        var change = (newPath != videoPath && newPath.isNotEmpty())
        val newVolumeOption = getVolumeOption()
        val volumeChange = (newVolumeOption != volumeOption && newVolumeOption.isNotEmpty())
        change = change || volumeChange
        if (surfaceHolder != null && change) {
            videoPath = newPath
            volumeOption = newVolumeOption
            onSettingsChanged()
        }
    }

    @Synchronized
    fun getHandler(): Handler {
        if (handler == null) {
            // Binds to the calling thread's looper, or to the main looper when that thread has
            // none.
            handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
        }
        return handler as Handler
    }

    open fun onSurfaceCreated(holder: SurfaceHolder) {
        val handler = getHandler()
        surfaceHolder = holder
        loopEnabled = isLoopEnabled()
        videoPath = if (loopEnabled) {
            WallpaperScheduler.getCurrentVideoPath()
        } else {
            getDefaultVideoPath()
        }
        volumeOption = getVolumeOption()
        if (loopEnabled) {
            scheduleLoop()
        }
    }
    companion object

}
