/*
 * Hosts one TextureView inside a FrameLayout and scales video drawn on it to fill the view with
 * centre cropping. The inner view is built at construction and rebuilt on release. Its surface
 * callbacks first cache the latest SurfaceTexture and then go to one replaceable SurfaceListener.
 * setVideoSize stores the video size and applies the crop matrix.
 */
package com.selsator.livewallpaper.component.previewlist.view

import android.content.Context
import android.graphics.Matrix
import android.graphics.SurfaceTexture
import android.util.AttributeSet
import android.view.TextureView
import android.view.ViewGroup
import android.widget.FrameLayout

import wfit.PreviewLauncher

class PlayTextureView(context: Context, attributes: AttributeSet?) :
    FrameLayout(context, attributes) {

    private var textureView: TextureView? = null
    /**
     * Set only by the available and size-changed callbacks, and never cleared here, not even on
     * destroy or release.
     */
    var surfaceTexture: SurfaceTexture? = null
        private set
    private var videoWidth: Int = 0
    private var videoHeight: Int = 0
    private var listener: SurfaceListener? = null

    init {
        init()
    }

    private fun setupTextureListener() {
        textureView!!.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                PreviewLauncher.log("onSurfaceTextureAvailable $surface")
                this@PlayTextureView.surfaceTexture = surface
                listener?.onSurfaceTextureAvailable(surface, width, height)
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                PreviewLauncher.log("onSurfaceTextureDestroyed")
                // Returning false leaves releasing the SurfaceTexture to the caller instead of
                // TextureView; this is also the result when no listener is set.
                return listener?.onSurfaceTextureDestroyed(surface) ?: false
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                PreviewLauncher.log("onSurfaceTextureSizeChanged")
                this@PlayTextureView.surfaceTexture = surface
                listener?.onSurfaceTextureSizeChanged(surface, width, height)
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
                listener?.onSurfaceTextureUpdated(surface)
            }
        }
    }

    fun setSurfaceTextureListener(listener: SurfaceListener?) {
        this.listener = listener
    }

    fun release() {
        this.removeView(textureView)
        createTextureView()
        // Cleared only after removeView, so a destroy callback raised while the old view detaches
        // still reaches the current listener.
        listener = null
    }

    fun setVideoSize(w: Int, h: Int) {
        videoWidth = w
        videoHeight = h
        // The size is stored even on early return; a zero dimension would make the ratios in
        // updateTransform infinite.
        if (videoWidth == 0 || videoHeight == 0 || textureView == null) {
            return
        }
        // Uses the view's width and height at call time; the matrix is computed only here, not on
        // later layout changes.
        updateTransform(width.toFloat(), height.toFloat(), videoWidth.toFloat(), videoHeight.toFloat())
    }

    private fun createTextureView() {
        val view = TextureView(context)
        textureView = view
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        setupTextureListener()
        addView(textureView, 0)
    }

    private fun init() {
        createTextureView()
    }

    // 居中裁剪：按较大的比例缩放视频以铺满视图
    private fun updateTransform(
        viewWidth: Float,
        viewHeight: Float,
        videoWidth: Float,
        videoHeight: Float
    ) {
        val m = Matrix()
        // Example: view 1080x1920 and video 1920x1080 give s = max(0.5625, 1.778) = 1.778.
        // Pre-scaling undoes TextureView's stretch, the translate (-420, 420) centres the video at
        // native size, and scaling by 1.778 about (540, 960) makes its height exactly 1920 and its
        // width 3413, with the sides cropped.
        val s = (viewWidth / videoWidth).coerceAtLeast(viewHeight / videoHeight)
        m.preTranslate((viewWidth - videoWidth) / 2, (viewHeight - videoHeight) / 2)
        m.preScale(videoWidth / viewWidth, videoHeight / viewHeight)
        m.postScale(s, s, viewWidth / 2, viewHeight / 2)
        textureView!!.setTransform(m)
        textureView!!.postInvalidate()
    }

    /**
     * Only the available callback is required. The others do nothing, and destroy returns false.
     */
    abstract class SurfaceListener : TextureView.SurfaceTextureListener {
        abstract override fun onSurfaceTextureAvailable(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        )

        override fun onSurfaceTextureSizeChanged(
            surface: SurfaceTexture,
            width: Int,
            height: Int
        ) {
        }

        override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
            return false
        }

        override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
        }
    }
}
