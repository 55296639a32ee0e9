/*
 * Image view that tints its image with the filterColor attribute, falling back to opaque black
 * when the attribute is absent.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.selsator.livewallpaper.R

class ColorFilterImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    init {
        context.obtainStyledAttributes(attrs, R.styleable.ColorFilterImageView).apply {
            val filterColor = getColor(R.styleable.ColorFilterImageView_filterColor, 0xFF000000.toInt())
            setColorFilter(filterColor)
        }

    }
}
