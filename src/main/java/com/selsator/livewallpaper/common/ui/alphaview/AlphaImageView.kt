/*
 * Fades the image view while it is pressed or disabled. refreshDrawableState picks an alpha from
 * the enabled and pressed state and invalidates. draw then paints the whole view through an
 * offscreen layer at that alpha.
 */
package com.selsator.livewallpaper.common.ui.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Click 显示透明度
 */
class AlphaImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet?=null,defStyleAttr :Int = 0):AppCompatImageView(context,attrs,defStyleAttr){

    /**
     * Layer opacity from 0 to 255. At 255 draw skips the offscreen layer and paints directly.
     */
    private var alpha = 255

    override fun draw(canvas: Canvas) {
        if (255 != alpha) {
            val count =
                canvas.saveLayerAlpha(
                    0f,
                    0f,
                    width.toFloat(),
                    height.toFloat(),
                    alpha,
                    Canvas.ALL_SAVE_FLAG
                )
            super.draw(canvas)
            canvas.restoreToCount(count)
        } else {
            super.draw(canvas)
        }
    }

    override fun refreshDrawableState() {
        alpha = if (isEnabled) {
            // 127 is about half opacity. Disabled is checked first, so a pressed but disabled view
            // still gets 71.
            if (isPressed) 127 else 255
        } else {
            71
        }
        super.refreshDrawableState()
        invalidate()
    }

}
