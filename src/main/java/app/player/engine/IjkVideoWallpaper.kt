/*
 * Plays the wallpaper video through IjkMediaPlayer on top of the base class lifecycle. The player
 * is built after the base onSurfaceCreated has loaded path and volume. It is released and rebuilt
 * whenever the base reports a settings change. setVisible starts or pauses it after the base has
 * had a chance to swap the source. Subclasses can tune it through getCodec, configurePlayer and
 * shouldStart. Old players are released on a coroutine.
 */
package app.player.engine

import android.content.Context
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.Display
import android.view.SurfaceHolder
import android.view.WindowManager
import kotlin.math.max
import kotlin.math.roundToInt
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer

open class IjkVideoWallpaper(context: Context) : BaseVideoWallpaper(context) {
    companion object {}

    private var player: IjkMediaPlayer? = null
    private var screenSize: IntArray? = null
    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        if (visible) {
            player?.start()
        } else {
            player?.pause()
        }
    }

    /**
     * The base class calls this only after a holder is set, so the !! holds. The old player is
     * dropped and a new one is built for the new path and volume.
     */
    override fun onSettingsChanged() {
        super.onSettingsChanged()
        releasePlayer()
        this.player = createPlayer(getSurfaceHolder()!!)
    }

    open fun getCodec(): Long {
        return 0
    }

    /**
     * The field is cleared first, so later calls never reach the old instance. release runs on a
     * coroutine instead of the caller's thread.
     */
    fun releasePlayer() {
        val p = player
        player = null
        p?.let {
            GlobalScope.launch {
                p.release()
            }
        }
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)
        releasePlayer()
    }

    // Scales the surface so the video covers the whole screen.
    fun adjustSize(holder: SurfaceHolder, player: IMediaPlayer) {
        // This is a center-crop scale. For a 1080x2400 screen and a 1920x1080 video, sx is 0.5625
        // and sy is about 2.22. The larger scale wins, so the surface becomes 4267x2400 and spills
        // over the sides. Any exception is printed and leaves the size unchanged.
        try {
            val screenWidth = screenSize!![0]
            val screenHeight = screenSize!![1]
            val videoWidth = player.videoWidth
            val videoHeight = player.videoHeight
            val sx = screenWidth * 1f / videoWidth
            val sy = screenHeight * 1f / videoHeight
            val newScale = max(sx, sy)
            val newVideoWidth = videoWidth * newScale
            val newVideoHeight = videoHeight * newScale
            holder.setFixedSize(newVideoWidth.roundToInt(), newVideoHeight.roundToInt())
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }


    open fun configurePlayer(ijkMediaPlayer: IjkMediaPlayer) {

    }


    open fun shouldStart(ijkMediaPlayer: IjkMediaPlayer): Boolean {
        return true
    }


    fun getScreenSize(context: Context): IntArray {
        val size = IntArray(2)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = wm.defaultDisplay
        val realMetrics = DisplayMetrics()
        display.getMetrics(realMetrics)
        var width = realMetrics.widthPixels
        var height = realMetrics.heightPixels
        // The display metrics may leave out system bars. The reflective getRealSize call
        // overwrites them when it is available; otherwise the metrics values stay.
        try {
            val realSize = Point()
            Display::class.java.getMethod("getRealSize", Point::class.java)
                .invoke(display, realSize)
            width = realSize.x
            height = realSize.y
        } catch (ignored: Throwable) {
        }
        size[0] = width
        size[1] = height
        return size
    }

    fun createPlayer(holder: SurfaceHolder): IjkMediaPlayer {
        // The screen size is refreshed on every build, so adjustSize uses the current screen.
        screenSize = getScreenSize(getContext())
        return IjkMediaPlayer().apply {
            IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_WARN)
            setLogEnabled(false)
            setSpeed(1f)
            val codec = getCodec()
            setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", codec)
            setSurface(holder.surface)
            setDataSource(getVideoPath())
            isLooping = true
            // Only the exact string "false" mutes the player. Any other value, even an empty one,
            // plays at full volume.
            val volume = if (getVolumeOption() == "false") 0.0f else 1f
            setVolume(volume, volume)
            // Once the player is prepared, a subclass may veto the start through shouldStart.
            // Otherwise the surface is sized to the video before playback begins.
            setOnPreparedListener {
                if (shouldStart(this)) {
                    adjustSize(holder, it)
                    it.start()
                }
            }
            // Subclass options are applied after the defaults and before prepareAsync, so they
            // take effect for this preparation.
            configurePlayer(this)
            prepareAsync()
        }
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)
        player = createPlayer(holder)
    }


}
