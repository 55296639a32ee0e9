/*
 * Image view that hands its sizing to RatioImageHelper. The helper reads the ratio from XML
 * attributes, and the ratio property can change it later.
 */
package com.selsator.livewallpaper.common.ui.ratio

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import widget.ratio.RatioImageHelper

/** An image view whose height follows its width (or the other way) by `ratio` = width / height. */
class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private val helper = RatioImageHelper(this).also { it.readAttributes(context, attrs) }

    var ratio: Float = -1f
        set(value) {
            // Each assignment is passed on to the helper, which owns the value used in measuring.
            field = value
            helper.setRatio(value)
        }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super measures first, then the helper's size replaces that result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = helper.getRatioSize()
        setMeasuredDimension(size.width, size.height)
    }
}
