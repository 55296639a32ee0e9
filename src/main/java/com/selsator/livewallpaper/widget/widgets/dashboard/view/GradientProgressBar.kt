/*
 * Draws a gauge arc filled with a sweep gradient and marks the current value by cutting a
 * ring-shaped gap into that arc. Attributes are read once in init, which fixes both paint widths.
 * onSizeChanged builds the lateinit rects and the rotated shader that onDraw uses, so drawing
 * depends on a size change having happened first. setCurValue only stores the value; the position
 * along the arc is derived and clamped at draw time.
 */
package com.selsator.livewallpaper.widget.widgets.dashboard.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.view.View
import com.selsator.livewallpaper.R
import dranotia.DensityUtils
import kotlin.math.PI

class GradientProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private lateinit var mRectF: RectF
    private lateinit var mLineRectF: RectF
    val progressPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }
    /**
     * Black ring drawn into the first offscreen layer; only its coverage matters, because the arc
     * layer's SRC_OUT composite drops it and erases the arc wherever it was.
     */
    val knobPaint = Paint().apply {
        isAntiAlias = true
        isDither = true
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        style = Paint.Style.STROKE
    }
    private val gradientMatrix = Matrix()

    // 属性
    var strokeWidth = DensityUtils.dpToPx(getContext(), 9f).toFloat()
    /**
     * Read only when updateLayout builds the shader, so a new array shows after the next size
     * change.
     */
    public var gradientColors = intArrayOf(
        0xFF6EE8F1.toInt(), // 蓝
        0xFF67F1FB.toInt(), // 天蓝
        0xFFFDD92E.toInt(), // 黄
        0xFFF44E43.toInt(), // 红
    )

    // 起始角和扫描角
    private var startAngle = 132f
    private var sweepAngle = 276f

    var minValue = 0f
    var maxValue = 0f

    private var curValue = 0f

    fun setCurValue(curValue: Float) {
        this.curValue = curValue
        invalidate()
    }

    init {
        context.obtainStyledAttributes(attrs, R.styleable.GradientProgressBar).apply {
            strokeWidth = getDimension(R.styleable.GradientProgressBar_strokeWidth, DensityUtils.dpToPx(context, 9f).toFloat())
            minValue = getFloat(R.styleable.GradientProgressBar_minValue, 0f)
            maxValue = getFloat(R.styleable.GradientProgressBar_maxValue, 0f)
            curValue = getFloat(R.styleable.GradientProgressBar_curValue, 0f)
            startAngle = getFloat(R.styleable.GradientProgressBar_startAngle, 132f)
            sweepAngle = getFloat(R.styleable.GradientProgressBar_sweepAngle, 276f)
            recycle()
        }

        updatePaints()
    }

    private fun updatePaints() {
        progressPaint.strokeWidth = strokeWidth
        progressPaint.setXfermode(PorterDuffXfermode(PorterDuff.Mode.SRC_OUT))

        knobPaint.strokeWidth = getKnobWidth()

        knobPaint.color = Color.BLACK
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateLayout()
    }

    /**
     * Fraction of the range covered, clamped to 0..1; an empty or inverted range gives 0. With min
     * 0 and max 100, a value of 25 gives 0.25 and 150 gives 1.
     */
    private fun getProgress(): Float {
        val range = maxValue - minValue
        if (range <= 0) return 0f
        return ((curValue - minValue) / range).coerceAtMost(1f).coerceAtLeast(0f)
    }

    /**
     * With the default angles 132 and 276 and progress 0.25, the knob sits at 132 + 69 = 201
     * degrees.
     */
    private fun getCurrentAngle(): Float {
        return startAngle + sweepAngle * getProgress()
    }

    /**
     * Shader rotation. For the default angles, 180 - 132 = 48 equals the arc's end (132 + 276 =
     * 408). The second term, strokeWidth / (width - strokeWidth) radians in degrees, is the span
     * of the round end cap on an arc of radius (width - strokeWidth) / 2. The gradient's wrap
     * point therefore lands just past the end cap, in the gap. With width 300 and stroke 27, this
     * adds about 5.7 degrees.
     */
    private fun getArcOffsetAngle(): Float {
        return ((180f - startAngle) + strokeWidth * 180f / PI / (getWidth() - strokeWidth)).toFloat()
    }

    private fun getKnobWidth(): Float {
        return strokeWidth / 4
    }

    /**
     * Centre radius of a ring stroked at a quarter of strokeWidth, so the ring covers half to
     * three quarters of strokeWidth from the knob centre.
     */
    private fun getKnobRadius(): Float {
        return (strokeWidth + getKnobWidth()) / 2
    }

    private fun updateLayout() {
        val strokeOffset = strokeWidth / 2
        val w = width
        val h = height

        val left = 0f
        val top = 0f
        val right = w * 1.0f
        val bottom = h * 1.0f

        val arcLeft = strokeOffset
        val arcTop = strokeOffset
        val arcRight = w - strokeOffset
        val arcBottom = h - strokeOffset

        val vcx = w / 2f
        val vcy = h / 2f

        mRectF = RectF(left, top, right, bottom)
        mLineRectF = RectF(arcLeft, arcTop, arcRight, arcBottom)

        // 创建渐变
        val shader = SweepGradient(vcx, vcy, gradientColors, null)

        gradientMatrix.setRotate(getArcOffsetAngle(), vcx, vcy)
        shader.setLocalMatrix(gradientMatrix)

        progressPaint.shader = shader
    }

    override fun onDraw(canvas: Canvas) {
        val w = width
        val h = height
        if (w <= 0 || h <= 0) return

        val vcx = w / 2f
        val vcy = h / 2f

        // 离屏绘制
        canvas.saveLayer(mRectF, knobPaint)
        // 画指示圆点
        canvas.save()
        // The knob is placed at angle 0 on the arc's centre line, and this rotation about the view
        // centre moves it to getCurrentAngle.
        canvas.rotate(getCurrentAngle(), vcx, vcy)

        canvas.drawCircle(
            getWidth() - strokeWidth / 2, vcy,
            getKnobRadius(),
            knobPaint
        )
        canvas.restore()

        // The arc is drawn into a second fresh layer. On restore, that layer is composited with
        // progressPaint's SRC_OUT, so the arc survives only where the knob layer is transparent,
        // and the knob ring itself is removed.
        canvas.saveLayer(mRectF, progressPaint)
        canvas.drawArc(mLineRectF, startAngle, sweepAngle, false, progressPaint)
        canvas.restore()
    }

    companion object

}
