/*
 * Draws a temperature line chart. setDataPoints stores the list and invalidates, and onDraw does
 * the rest. onDraw scales every point into the view, joins the points with one path, then marks
 * each with a ring dot and a degree label. A null list or one with fewer than two points draws
 * nothing.
 */
package com.selsator.livewallpaper.common.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.selsator.livewallpaper.R
import display.DisplayUtils

class TempLineChartView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Both fields are plotted against the largest value of each in the list, so both axes start at
     * zero, or the temperature axis at the coldest point when that is below zero.
     */
    class TempPoint(var time: Int, var temperature: Int)

    private val linePaint = Paint()
    private var dataPoints: List<TempPoint>? = null

    private val textPaint = Paint()
    private val pointPaint = Paint()
    private val pointCenterPaint = Paint()

    init {
        initPaints()
    }

    private fun initPaints() {
        linePaint.apply {
            color = resources.getColor(R.color.colorId2131099771)
            strokeWidth = DisplayUtils.dpToPx(context, 2f)
            style = Paint.Style.STROKE
            isAntiAlias = true
        }

        textPaint.apply {
            color = resources.getColor(R.color.colorId2131099716)
            textSize = DisplayUtils.dpToPx(context, 12f)
            style = Paint.Style.FILL
            isAntiAlias = true
        }

        pointPaint.apply {
            color = resources.getColor(R.color.colorId2131099771)
            style = Paint.Style.FILL
        }
        pointCenterPaint.apply {
            color = Color.WHITE
            style = Paint.Style.FILL
        }
    }

    fun setDataPoints(dataPoints: MutableList<TempPoint>?) {
        this.dataPoints = dataPoints
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (dataPoints == null || dataPoints!!.size < 2) return

        val topPadding = DisplayUtils.dpToPx(context, 24f)
        val horizontalPadding = DisplayUtils.dpToPx(context, 43f)
        val bottomPadding = DisplayUtils.dpToPx(context, 24f)

        // The chart is 43dp narrower than the view, and the 21.5dp left shift below centres it, so
        // the latest time lands 21.5dp from the right edge.
        val chartWidth = width - horizontalPadding
        // With the translation by topPadding, y runs from 24dp down to the view's bottom edge. A
        // 0°C point, or the coldest point when that is below zero, therefore sits on that edge.
        val chartHeight = height - bottomPadding

        // Clamping the first temperature to at least zero for maxY and at most zero for minY keeps
        // 0°C inside the range even when every reading shares a sign.
        var maxX = dataPoints!![0].time
        var maxY = dataPoints!![0].temperature.coerceAtLeast(0)
        var minY = dataPoints!![0].temperature.coerceAtMost(0)
        for (point in dataPoints!!) {
            maxX = maxX.coerceAtLeast(point.time)
            maxY = maxY.coerceAtLeast(point.temperature)
            minY = minY.coerceAtMost(point.temperature)
        }
        // Clamping to one avoids dividing by zero: readings 5 and 5 give maxY 5, minY 0, range 5,
        // while all-zero readings give range 1 and every point lies on the baseline.
        val rangeY = (maxY - minY).coerceAtLeast(1)

        canvas.translate(DisplayUtils.dpToPx(context, 21.5f), topPadding)

        val path = Path()
        val tempPoints = mutableListOf<Pair<Float, Float>>()
        for (i in dataPoints!!.indices) {
            val point = dataPoints!![i]
            // Example: with chartWidth 300px, maxX 24 and time 12, x is 150. With chartHeight 400,
            // minY −10, rangeY 40 and temperature 10, y = 400 − 20×400/40 = 200, halfway down.
            val x = point.time * chartWidth / maxX
            val y = chartHeight - (point.temperature - minY) * chartHeight / rangeY

            if (i == 0) {
                path.moveTo(x, y)
            } else {
                path.lineTo(x, y)
            }

            tempPoints.add(Pair(x, y))
        }

        canvas.drawPath(path, linePaint)

        // Each label's baseline sits 10dp above its point's centre and is shifted 13dp left, so
        // the text sits roughly centred over the dot.
        val txtHeight = DisplayUtils.dpToPx(context, 10f).toInt()

        tempPoints.forEachIndexed { i, pair ->
            val data = dataPoints!![i]
            // The white 3px circle drawn over the 6px coloured one leaves a ring marker; both
            // radii are raw pixels, not dp.
            canvas.drawCircle(pair.first, pair.second, 6f, pointPaint)
            canvas.drawCircle(pair.first, pair.second, 3f, pointCenterPaint)

            val text = String.format("%d\u00b0C", data.temperature)
            canvas.drawText(
                text,
                pair.first - DisplayUtils.dpToPx(context, 13f),
                pair.second - txtHeight,
                textPaint
            )
        }
    }
}
