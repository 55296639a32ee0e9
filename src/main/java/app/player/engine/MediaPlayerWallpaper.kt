/*
 * Plays the wallpaper video with the platform MediaPlayer, following the base class lifecycle. A
 * player is built when the surface appears, rebuilt when path or volume changes, started or paused
 * with visibility, and released at once when the surface goes away.
 */
package app.player.engine

import android.content.Context
import android.media.MediaPlayer
import android.view.SurfaceHolder

class MediaPlayerWallpaper(context: Context) : BaseVideoWallpaper(context) {
    private var player: MediaPlayer? = null

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        if (visible) {
            player?.start()
        } else {
            player?.pause()
        }
    }

    override fun onSettingsChanged() {
        super.onSettingsChanged()
        player?.release()
        player = createPlayer(getSurfaceHolder()!!)
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)
        player?.release()
        player = null
    }


    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)
        player = createPlayer(holder)
    }


    fun createPlayer(holder: SurfaceHolder): MediaPlayer {
        return MediaPlayer().apply {
            setSurface(holder.surface)
            setDataSource(getVideoPath())
            isLooping = true
            // Only the exact string "false" mutes; any other value plays at full volume.
            val volume = if (getVolumeOption() == "false") 0.0f else 1.0f
            setVolume(volume, volume)
            // Prepares synchronously on the calling thread, so the caller waits until the source
            // is ready.
            prepare()
            setOnPreparedListener {
                it.start()
            }
        }
    }
}
