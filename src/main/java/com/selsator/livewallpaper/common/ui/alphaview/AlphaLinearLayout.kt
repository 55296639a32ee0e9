/*
 * Fades each child of this layout while the layout is pressed or disabled. refreshDrawableState
 * stores an alpha and invalidates, and drawChild wraps every child's drawing in its own layer at
 * that alpha. The layout's own background is drawn outside drawChild, so it stays fully opaque.
 */
package com.selsator.livewallpaper.common.ui.alphaview

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * Click 显示透明度
 */
class AlphaLinearLayout(context: Context?, attrs: AttributeSet?):LinearLayout(context,attrs){
    /**
     * Ranges from 0 to 255. 255 means children draw with no extra layer.
     */
    private var alpha = 255

    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        return if (255 != alpha) {
            val count =
                canvas.saveLayerAlpha(
                    child.left.toFloat(),
                    child.top.toFloat(),
                    child.right.toFloat(),
                    child.bottom.toFloat(),
                    alpha,
                    Canvas.ALL_SAVE_FLAG
                )
            val result = super.drawChild(canvas, child, drawingTime)
            // Composites the layer back at the stored alpha and pops it before the next child
            // draws.
            canvas.restoreToCount(count)
            result
        } else {
            super.drawChild(canvas, child, drawingTime)
        }
    }

    override fun refreshDrawableState() {
        alpha = if (isEnabled) {
            if (isPressed) 127 else 255
        } else {
            71
        }
        super.refreshDrawableState()
        invalidate()
    }
}
