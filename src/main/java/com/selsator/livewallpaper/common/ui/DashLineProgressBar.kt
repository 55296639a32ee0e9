/*
 * View that splits its width into dashCount equal slots. Each dash covers 60% of its slot and is
 * drawn in the lit or unlit colour.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Row of short dashes; the share of dashes drawn lit is the percent given to [setProgressPercent].
 */
class DashLineProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var percent = 0
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var dashCount = 20
    var activeColor = -0x1
    var inactiveColor = 0x4DFFFFFF

    fun setProgressPercent(percent: Int) {
        this.percent = percent.coerceIn(0, 100)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val step = width / dashCount.toFloat()
        // Rounded, so e.g. 20 dashes at 33 percent light round(6.6) = 7.
        val lit = Math.round(dashCount * percent / 100f)
        for (i in 0 until dashCount) {
            paint.color = if (i < lit) activeColor else inactiveColor
            // The remaining 40% of each slot stays empty as the gap.
            canvas.drawRect(i * step, 0f, i * step + step * 0.6f, height.toFloat(), paint)
        }
    }
}
