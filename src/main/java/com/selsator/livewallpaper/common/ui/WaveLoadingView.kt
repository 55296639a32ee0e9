/*
 * Draws one wave path clipped to a centred circle. The wave's base line rises as process grows.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

/**
 * Round view filled with a wave up to [process] percent of its height.
 */
class WaveLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : View(context, attrs, defStyle) {
    var process: Int = 0
        set(value) {
            // Out-of-range values are clamped, e.g. 150 becomes 100, and every set redraws.
            field = value.coerceIn(0, 100)
            invalidate()
        }
    var waveColor = 0x99FFFFFF.toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val clip = Path()
    private val wave = Path()

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        clip.reset()
        clip.addCircle(w / 2, h / 2, minOf(w, h) / 2, Path.Direction.CW)
        // save and restore keep the circular clip from affecting later drawing.
        canvas.save()
        canvas.clipPath(clip)
        // Measured from the top: 0 percent puts the level at the bottom, and 40 percent of a 200
        // px view puts it at 120 px.
        val level = h * (1 - process / 100f)
        val amp = h / 20
        wave.reset()
        wave.moveTo(0f, level)
        // Two quadratic halves, crest then trough, each bulging h/20 from the level.
        wave.quadTo(w / 4, level - amp, w / 2, level)
        wave.quadTo(3 * w / 4, level + amp, w, level)
        // Closing along the bottom edge fills everything under the wave.
        wave.lineTo(w, h)
        wave.lineTo(0f, h)
        wave.close()
        paint.color = waveColor
        canvas.drawPath(wave, paint)
        canvas.restore()
    }
}
