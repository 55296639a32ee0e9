/*
 * Computes a view's size from a width-to-height ratio read from XML attributes or set in code.
 * getRatioSize derives one side from the other measured side, and the setters request a new layout
 * only when the value changes.
 */
package widget.ratio

import android.content.Context
import android.util.AttributeSet
import android.util.Size
import android.view.View

import com.selsator.livewallpaper.R

/**
 * Ratio image helper
 */
class RatioImageHelper(val view: View) {
    /**
     * A ratio that is not positive disables resizing, and getRatioSize then returns the measured
     * size unchanged.
     */
    private var ratio = -1f
    private var widthBased = true

    fun getRatioSize() : Size {
        if(ratio > 0) {
            val measuredWidth = view.measuredWidth
            val measuredHeight = view.measuredHeight
            if(widthBased) {
                // For example, width 300 with ratio 1.5 gives height 200.
                val height = (measuredWidth * 1f / ratio).toInt()
                return Size(view.measuredWidth, height);
            } else {
                // For example, height 200 with ratio 1.5 gives width 300.
                val width = (measuredHeight * ratio).toInt()
                return Size(width, view.measuredHeight);
            }
        }
        return Size(view.measuredWidth, view.measuredHeight);
    }

    fun readAttributes(context: Context, attrs: AttributeSet?) {
        val a = context.obtainStyledAttributes(
            attrs,
            R.styleable.RatioImageView
        )
        ratio = a.getFloat(R.styleable.RatioImageView_ratio, -1f)
        widthBased = a.getBoolean(R.styleable.RatioImageView_widthBased, true)
        a.recycle()
    }

    fun setWidthBased(widthBased: Boolean) {
        if(this.widthBased != widthBased) {

            this.widthBased = widthBased
            view.requestLayout()
        }
    }

    fun setRatio(ratio: Float) {
        if(this.ratio != ratio) {
            this.ratio = ratio
            view.requestLayout()
        }
    }

    companion object
}
