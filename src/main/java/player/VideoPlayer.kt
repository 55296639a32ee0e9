/*
 * Contract for a player that draws frames into a SurfaceTexture. prepare takes the url and an
 * optional texture, and reset reports through an optional OnFinishListener.
 */
package player

import android.graphics.SurfaceTexture

/**
 * A video player that renders into a SurfaceTexture and reports to a PlayerCallback.
 */
interface VideoPlayer {
    interface OnFinishListener {
        fun onFinish()
    }

    fun setSurfaceTexture(texture: SurfaceTexture)
    fun setCallback(callback: PlayerCallback)
    fun play()
    fun pause()
    fun release()
    fun prepare(videoUrl: String, texture: SurfaceTexture?)
    fun currentSurfaceTexture(): SurfaceTexture?
    fun reset(listener: OnFinishListener?)
}
