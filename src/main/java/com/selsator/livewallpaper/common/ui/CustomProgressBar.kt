/*
 * Progress bar drawn as two layers: a solid rounded track underneath, and a rounded gradient on
 * top that ProgressBar scales with the progress, either from the left or from the bottom.
 * readAttributes fills the color, radius, direction and alpha fields from XML, and
 * setProgressWithColor changes them at run time. Both then call updateDrawable, which rebuilds the
 * layers from those fields.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import com.selsator.livewallpaper.R

/**
 * When called directly, this constructor reads no attributes and builds no custom drawable. The
 * bar keeps its default drawable until setProgressWithColor runs.
 */
class CustomProgressBar(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int
) : ProgressBar(context, attrs, defStyleAttr) {

    private var trackColor: Int = 0xFFFF0000.toInt()
    private var startColor: Int = 0xFF0000FF.toInt()
    private var endColor: Int = 0xFF0000FF.toInt()
    private var cornerRadius: Float = 0f
    private var orientation: Int = 0

    private var alpha : Float = 0.25f

    // 仅此构造读取 XML 属性
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        readAttributes(attrs)
    }

    /**
     * A start color fills both gradient ends, which gives a solid bar, and a missing track color
     * becomes that color at the track alpha. Without a start color, trackColor is ignored, but the
     * drawable is still rebuilt.
     */
    fun setProgressWithColor(progress: Int, startColor: Int? = null, trackColor: Int? = null) {
        this.progress = progress

        startColor?.let {
            this.startColor = it
            this.endColor = it
            this.trackColor = trackColor ?: withAlpha(alpha, it)
        }

        updateDrawable()
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomProgressBar)

        trackColor = typedArray.getColor(R.styleable.CustomProgressBar_trackColor, trackColor)
        startColor = typedArray.getColor(R.styleable.CustomProgressBar_startColor, startColor)
        // The end color defaults to the start color just read, so setting only startColor gives a
        // solid bar.
        endColor = typedArray.getColor(R.styleable.CustomProgressBar_endColor, startColor)
        cornerRadius = typedArray.getDimension(R.styleable.CustomProgressBar_cornerRadius, dpToPx(context, 6f).toFloat())
        orientation = typedArray.getInt(R.styleable.CustomProgressBar_orientation, orientation)

        alpha = typedArray.getFloat(R.styleable.CustomProgressBar_trackAlpha,alpha)

        updateDrawable()

        typedArray.recycle()
    }

    private fun withAlpha(alpha: Float, @ColorInt color: Int): Int {
        // With the default 0.25, 0.25 * 255 = 63.75 truncates to 63 (0x3F), so 0xFF0000FF becomes
        // 0x3F0000FF. Values above 1 clamp to 255.
        val clamped = (alpha * 255).toInt().coerceIn(0, 255)
        return (clamped shl 24) or (color and 0x00FFFFFF)
    }


    private fun updateDrawable() {


        // Orientation 0 scales only the width and any other value scales only the height. The
        // level that ProgressBar sets on the progress layer therefore shrinks the bar along one
        // axis.
        val progressDrawable = if (orientation == 0) {
            ScaleDrawable(
                createGradient(startColor, endColor, cornerRadius), Gravity.LEFT, 1f, 0f
            )
        } else {
            ScaleDrawable(
                createGradient(startColor, endColor, cornerRadius), Gravity.BOTTOM, 0f, 1f
            )
        }

        val backgroundDrawable = createGradient(
            trackColor, trackColor, cornerRadius
        )
        val layers = arrayOf<Drawable>(backgroundDrawable, progressDrawable)
        val layerDrawable = LayerDrawable(layers)
        // These ids let ProgressBar find the track and the layer whose level follows the progress.
        layerDrawable.setId(0, android.R.id.background)
        layerDrawable.setId(1, android.R.id.progress)

        setProgressDrawable(layerDrawable)
    }

    private fun createGradient(
        startColor: Int, endColor: Int, radius: Float
    ): GradientDrawable {
        return GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The gradient direction comes from the view's orientation field rather than a
            // parameter, so it always runs along the axis the bar fills.
            setOrientation(
                if (this@CustomProgressBar.orientation == 0) GradientDrawable.Orientation.LEFT_RIGHT
                else GradientDrawable.Orientation.BOTTOM_TOP
            )
            colors = intArrayOf(startColor, endColor)
            setCornerRadius(radius)
        }
    }

    /**
     * The result is truncated. For example, the 6dp default radius at density 2.75 gives 16.5,
     * which becomes 16 px.
     */
    private fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()

    private companion object Defaults
}
