/*
 * Draws a partial ring gauge: a full-sweep track arc with a progress arc on top, whose sweep is
 * scaled by the clamped fraction of the value range. Optional min and max labels follow the circle
 * past the arc's two ends. Attributes are read once in init. onSizeChanged sets the arc and text
 * rects and the stroke widths, so strokeWidth changes show only after a size change. Colours are
 * copied into the paints on every draw.
 */
package com.selsator.livewallpaper.widget.widgets.dashboard.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.selsator.livewallpaper.R
import dranotia.ColorUtils2 as ColorUtils
import dranotia.DensityUtils
import kotlin.math.PI

class IncompleteProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    val progressPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }

    val trackPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }

    val textPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
    }

    /**
     * Both rects and the path are reused: updateRects and drawLabels refill them instead of
     * allocating new ones per draw.
     */
    private val arcRect = RectF()
    private val textRect = RectF()
    private val textPath = Path()

    // 属性
    var strokeWidth = 0f
    var minValue = 0f
    var maxValue = 0f

    var curValue = 0f
    var progressColor = 0
    var trackColor = 0
    var showText = false
    var textMargin = 0f
    var textSize = 0f

    // 起始角和扫描角
    public var startAngle = 130f
    public var sweepAngle = 280f

    init {
        context.obtainStyledAttributes(attrs, R.styleable.IncompleteProgressBar).apply {
            strokeWidth = getDimension(R.styleable.IncompleteProgressBar_strokeWidth, 1f *DensityUtils.dpToPx(context, 9f).toFloat())
            minValue = getFloat(R.styleable.IncompleteProgressBar_minValue, 0f)
            maxValue = getFloat(R.styleable.IncompleteProgressBar_maxValue, 0f)
            curValue = getFloat(R.styleable.IncompleteProgressBar_curValue, 0f)
            startAngle = getFloat(R.styleable.IncompleteProgressBar_startAngle, 130f)
            sweepAngle = getFloat(R.styleable.IncompleteProgressBar_sweepAngle, 280f)
            progressColor = getColor(R.styleable.IncompleteProgressBar_progressColor, Color.WHITE)
            trackColor = getColor(R.styleable.IncompleteProgressBar_trackColor, Color.BLACK)
            showText = getBoolean(R.styleable.IncompleteProgressBar_showText, false)
            textMargin = getDimension(R.styleable.IncompleteProgressBar_textMargin,0f)
            textSize = getDimension(R.styleable.IncompleteProgressBar_textSize,0f)
            textPaint.color = getColor(R.styleable.IncompleteProgressBar_textColor, Color.WHITE);
            textPaint.textSize = textSize
            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRects()
    }

    /**
     * A non-null color sets the progress color and derives the track color from it through
     * applyAlpha with 0.17; null keeps both colors as they were.
     */
    fun setProgress(value: Float, color:Int? = null) {
        curValue = value
        if(color != null){
            progressColor = color
            trackColor = ColorUtils.applyAlpha(0.17f, color)
        }
        invalidate()
    }

    fun setTextColor(color: Int) {
        textPaint.color = color
        invalidate()
    }

    /**
     * Clamped fraction of the range: min 0, max 200 and value 50 give 0.25, and a max not above
     * min gives 0.
     */
    fun getProgress(): Float {
        val range = maxValue - minValue
        if (range <= 0) return 0f
        return ((curValue - minValue) / range).coerceAtMost(1f).coerceAtLeast(0f)
    }

    private fun updateRects() {
        val w = width
        val h = height

        val strokeOffset = strokeWidth / 2
        // Inset by half the stroke, so the stroke's outer edge touches the view bounds.
        arcRect.set(
            strokeOffset,
            strokeOffset,
            w - strokeOffset,
            h - strokeOffset
        )
        progressPaint.strokeWidth = strokeWidth;
        trackPaint.strokeWidth = strokeWidth;

        // Inset by a full stroke width, so the text circle runs along the inner edge of the ring.
        textRect.set(
            strokeWidth,
            strokeWidth,
            w - strokeWidth,
            h - strokeWidth
        )
    }

    private fun textContentWidth(): Float{
        return textRect.width()
    }

    /**
     * Converts an arc length into degrees on the text circle. The local radius actually holds the
     * circumference (diameter times π), so length * 360 / circumference is the angle. Example: a
     * 200 px view with stroke 10 gives a circle 180 wide, about 565.5 around. A margin of 4 gives
     * (4 + 5) * 360 / 565.5 ≈ 5.7, so the max label starts at 130 + 280 + 5.7 ≈ 415.7 degrees.
     */
    private fun getTextStartAngle(): Float {
        // 文字外边距与半个圆环宽度换算成的角度偏移
        var angle = 0f;
        var textContentWidth = textContentWidth()
        if(textContentWidth > 0) {
            val radius = textContentWidth * PI
            val willPI = ((textMargin + strokeWidth/2) * 360) / radius;
            angle = willPI.toFloat()
        }
        return 0f + startAngle + sweepAngle + angle
    }

    /**
     * Text runs clockwise from the path start, so the min label's own width is added to the offset
     * and subtracted from startAngle to make the label end just before the arc begins. With the
     * numbers above and a label 12 px wide, the result is 130 - 13.4 ≈ 116.6 degrees.
     */
    private fun getTextEndAngle(): Float {
        // 文字宽度、外边距与半个圆环宽度换算成的角度偏移
        var angle = 0f;
        var textContentWidth = textContentWidth()
        if(textContentWidth > 0) {
            var minW = textPaint.measureText(minValue.toInt().toString())
            val radius = textContentWidth * PI
            val willPI = ((textMargin + minW + strokeWidth/2) * 360) / radius;
            angle = willPI.toFloat()
        }
        return 0f + startAngle - angle
    }

    override fun onDraw(canvas: Canvas) {
        if (strokeWidth <= 0) return

        // 绘制背景层
        trackPaint.color = trackColor
        progressPaint.color = progressColor
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, trackPaint)
        // Drawn after the track so it lies on top; progress 0 gives a zero sweep.
        canvas.drawArc(arcRect, startAngle, sweepAngle * getProgress(), false, progressPaint)

        if(showText){
            drawLabels(canvas)
        }
    }

    private fun drawLabels(canvas: Canvas) {
        textPath.reset();
        // Each label gets a 180-degree clockwise arc as its path, and its text is laid out along
        // that arc from the computed start angle.
        textPath.addArc(textRect, getTextStartAngle(), 180f);
        canvas.drawTextOnPath(maxValue.toInt().toString(), textPath, 0f, 0f, textPaint)
        textPath.reset();
        textPath.addArc(textRect, getTextEndAngle(), 180f);
        canvas.drawTextOnPath(minValue.toInt().toString(), textPath, 0f, 0f, textPaint)
    }

    companion object
}
