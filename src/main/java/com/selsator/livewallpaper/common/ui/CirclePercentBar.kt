/*
 * Custom view that draws a faint full ring as a track, with a round-capped arc over it. Both
 * strokes are a tenth of the view's smaller side.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * Ring that fills clockwise from the top to [setProgress]'s percent; a null colour keeps the
 * current one.
 */
class CirclePercentBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var percent = 0f
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = 0x33FFFFFF }
    private val bar = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; strokeCap = Paint.Cap.ROUND; color = -0x1 }
    private val rect = RectF()

    fun setProgress(percent: Float, color: Int?) {
        this.percent = percent.coerceIn(0f, 100f)
        // The track takes the new colour's RGB, with its alpha ANDed with 0x33; e.g. 0xFF2196F3
        // gives 0x332196F3.
        color?.let { bar.color = it; track.color = it and 0x33FFFFFF }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val stroke = minOf(width, height) / 10f
        track.strokeWidth = stroke
        bar.strokeWidth = stroke
        // Inset by half the stroke, so the stroke stays inside the view's bounds.
        rect.set(stroke / 2, stroke / 2, width - stroke / 2, height - stroke / 2)
        canvas.drawArc(rect, 0f, 360f, false, track)
        // -90 degrees starts the arc at twelve o'clock; e.g. 25 percent sweeps 90 degrees to three
        // o'clock.
        canvas.drawArc(rect, -90f, 360f * percent / 100f, false, bar)
    }
}
