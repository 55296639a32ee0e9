/*
 * Draws text as holes cut through a filled background, so whatever lies behind the view shows
 * through the letters. onSizeChanged allocates two view-sized bitmaps with canvases. onDraw
 * renders the normal TextView output into one, paints the background into the other, and
 * composites them in an offscreen layer where the text erases the background. When selectState is
 * false or the buffers are missing, it draws as a plain TextView.
 */
package com.selsator.livewallpaper.utils

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.widget.TextView

import com.selsator.livewallpaper.R

@SuppressLint("AppCompatCustomView")
class HollowTextView : TextView {

    /**
     * Stays 0, fully transparent, when the view is built without attributes; the attribute itself
     * defaults to opaque white.
     */
    private var fillColor = 0
    /**
     * In pixels; the 10 survives only without attributes, because the attribute read defaults to
     * 0.
     */
    private var bgCornerRadius = 10
    private var backgroundImage: BitmapDrawable? = null

    /**
     * All four buffers are created together in onSizeChanged, and onDraw takes the hollow path
     * only when every one of them is non-null.
     */
    private var backgroundBitmap: Bitmap? = null
    private var textBitmap: Bitmap? = null
    private var textCanvas: Canvas? = null
    private var backgroundCanvas: Canvas? = null

    private lateinit var maskPaint: Paint
    private lateinit var backgroundPaint: Paint
    /**
     * Assigned only in onSizeChanged, so the rounded-rectangle branch of drawBackground needs an
     * earlier non-zero size.
     */
    private lateinit var viewBounds: RectF

    private var selectState = true

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    /**
     * Attributes load before initPaints because the paint setup reads fillColor and
     * backgroundImage.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        loadAttributes(attrs, defStyle)
        initPaints()
    }

    private fun loadAttributes(attrs: AttributeSet?, defStyle: Int) {
        if (attrs == null) {
            return
        }

        val ta = context.obtainStyledAttributes(attrs, R.styleable.HollowTextView, defStyle, 0)

        fillColor = ta.getColor(R.styleable.HollowTextView_hollowBackgroundColor, 0xffffffff.toInt())
        bgCornerRadius = ta.getDimensionPixelOffset(R.styleable.HollowTextView_bgCornerRadius, 0)
        selectState = ta.getBoolean(R.styleable.HollowTextView_selectState, true)
        // The drawable must be a BitmapDrawable for this cast to succeed; when the attribute is
        // absent the value is null.
        backgroundImage = ta.getDrawable(R.styleable.HollowTextView_hollowBackground) as BitmapDrawable?

        ta.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        if (selectState && textCanvas != null && backgroundCanvas != null
            && backgroundBitmap != null && textBitmap != null) {

            // 绘制文字
            textBitmap!!.eraseColor(0)
            // Clearing the buffer to transparent first stops earlier frames from piling up; the
            // superclass then draws the text into the bitmap rather than onto the screen.
            super.onDraw(textCanvas!!)
            // 作背景蒙版
            drawBackground(backgroundCanvas)
            // 背景与文字进入离屏缓冲区
            val saveCount = canvas.saveLayer(
                0f,
                0f,
                measuredWidth.toFloat(),
                measuredHeight.toFloat(),
                null
            )
            // Inside the saved layer, DST_OUT erases only the background drawn here, not what the
            // window canvas already holds beneath the view.
            canvas.drawBitmap(backgroundBitmap!!, 0f, 0f, null)
            // DST_OUT removes background alpha wherever the text is opaque, and anti-aliased edges
            // leave partial holes.
            canvas.drawBitmap(textBitmap!!, 0f, 0f, maskPaint)
            canvas.restoreToCount(saveCount)
        } else {
            super.onDraw(canvas)
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // createBitmap rejects zero sizes, so the buffers are replaced only when the view has a
        // real size.
        if (w != 0 && h != 0) {
            backgroundBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
            backgroundCanvas = Canvas(backgroundBitmap!!)
            textBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444)
            textCanvas = Canvas(textBitmap!!)
            viewBounds = RectF(0f, 0f, width.toFloat(), height.toFloat())
        }
    }

    fun setBackgroundDrawable(image: BitmapDrawable?) {
        backgroundImage = image
    }

    fun setBgCornerRadius(radius: Int) {
        bgCornerRadius = radius
    }

    /**
     * An image wins and is scaled whole to the view. Otherwise a positive radius draws a rounded
     * rectangle with backgroundPaint, and a radius of zero fills the canvas with fillColor
     * directly.
     */
    fun drawBackground(canvas: Canvas?) {
        if (hasBackgroundImage()) {
            // draw bg image
            val mDstRect = Rect(0, 0, this.width, this.height)
            val width = backgroundImage!!.bitmap.width
            val height = backgroundImage!!.bitmap.height
            val mSrcRect = Rect(0, 0, width, height)
            canvas?.drawBitmap(backgroundImage!!.bitmap, mSrcRect, mDstRect, backgroundPaint)
        } else {
            if (bgCornerRadius > 0) {
                canvas?.drawRoundRect(
                    viewBounds,
                    bgCornerRadius.toFloat(),
                    bgCornerRadius.toFloat(),
                    backgroundPaint
                )
            } else {
                canvas?.drawColor(fillColor)
            }
        }
    }

    /**
     * With an image, SRC_IN keeps the image's alpha and replaces its color with this one.
     * Otherwise the color goes to the paint used by the rounded-rectangle branch.
     */
    fun setHollowBackgroundColor(color: Int) {
        if (hasBackgroundImage()) {
            val colorFilter: ColorFilter = PorterDuffColorFilter(
                color,
                PorterDuff.Mode.SRC_IN
            )
            backgroundPaint.colorFilter = colorFilter
        } else {
            backgroundPaint.color = color
        }
    }

    fun setSelectState(new: Boolean) {
        if (selectState != new) {
            selectState = new
            invalidate()
        }
    }

    private fun hasBackgroundImage(): Boolean {
        // A BitmapDrawable can hold no bitmap, so both the drawable and its bitmap are checked.
        return backgroundImage != null && backgroundImage!!.bitmap != null
    }

    private fun initPaints() {
        maskPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            isAntiAlias = true
        }

        // The choice between image tint and plain color is made from the state at construction.
        backgroundPaint = if (hasBackgroundImage()) {
            val colorFilter: ColorFilter = PorterDuffColorFilter(
                fillColor,
                PorterDuff.Mode.SRC_IN
            )
            Paint().apply {
                setColorFilter(colorFilter)
                isAntiAlias = true
            }
        } else {
            Paint().apply {
                color = fillColor
                isAntiAlias = true
            }
        }
    }
}
