/*
 * Draws an analog clock as a custom View by layering bitmaps: a background bitmap and/or rounded
 * colour rectangle, a face, three hand bitmaps rotated to the current time, and an overlay on top.
 * Setters store the bitmaps and tints and optionally invalidate. Attaching registers a broadcast
 * receiver for time tick, time change and time zone change. Each broadcast recomputes fractional
 * hour, minute and second values and the content description, then redraws. While a second-hand
 * bitmap is set and the view is attached, every onDraw schedules another redraw one second later.
 * Detaching unregisters the receiver and cancels that tick.
 */
package com.selsator.livewallpaper.widget.widgets.clock.dialclock

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.text.format.DateUtils
import android.text.format.Time
import android.util.AttributeSet
import android.view.View
import com.selsator.livewallpaper.R
import java.util.TimeZone

class AnalogClock constructor(context: Context, attrs: AttributeSet?) :
    View(context, attrs) {

    /**
     * Passing redraw false lets a caller batch several setters and invalidate once. The face is
     * drawn with facePaint, so setFaceTint applies to it.
     */
    fun setFaceImage(faceImage: Bitmap?, redraw: Boolean) {
        this.faceImage = faceImage
        if (redraw) invalidate()
    }

    /**
     * Used for both the x and y radius of the background rectangle.
     */
    private var cornerRadius: Int

    /**
     * A null colour skips the rectangle. If both a colour and a bitmap are set, the rectangle is
     * drawn after the bitmap in the same bounds, so it covers it.
     */
    private var backgroundColor: Int? = null
    private var backgroundBitmap: Bitmap? = null
    private var faceImage: Bitmap? = null
    private var hourHand: Bitmap? = null
    private var minuteHand: Bitmap? = null
    private var secondHand: Bitmap? = null
    /**
     * Drawn last, over the whole view and not the padded area.
     */
    private var overlayImage: Bitmap? = null

    /**
     * Set by onSizeChanged and updateTime, and cleared at the start of onDraw.
     */
    private var needsRedraw: Boolean = false

    /**
     * When useFixedSize is true, onDraw lays everything out against these instead of the view's
     * own size.
     */
    private var fixedWidth: Int = 0
    private var fixedHeight: Int = 0
    private var useFixedSize: Boolean = false

    private val backgroundPaint = Paint().apply {
        isFilterBitmap = true
        isDither = true
        isDither = true
    }

    private val facePaint = Paint().apply {
        isFilterBitmap = true
    }

    private val hourPaint = Paint().apply {
        isFilterBitmap = true
    }
    private val minutePaint = Paint().apply {
        isFilterBitmap = true
    }

    private val secondPaint = Paint().apply {
        isFilterBitmap = true
    }

    /**
     * Width of the box the hands are stretched into. The box takes its height from the face, so
     * the hands share the face's vertical extent.
     */
    private var handsSize: Int = 0
    private var faceWidth: Int = 0
    private var faceHeight: Int = 0
    private var time: Time = Time()

    /**
     * Fractional values let the hands sweep smoothly. At 3:30:00, minutes is 30 and hours is 3.5,
     * which gives an hour-hand angle of 105 degrees.
     */
    private var seconds: Float = 0f
    private var minutes: Float = 0f
    private var hours: Float = 0f

    /**
     * Keeps registering and unregistering paired, and stops onDraw from re-posting the tick after
     * detach.
     */
    private var attachedToWindow: Boolean = false
    private val padding: Int

    private val timeReceiver: BroadcastReceiver = TimeZoneReceiver(this)

    // Refreshes the time and redraws; re-posted from onDraw while a second hand is shown
    private val tickRunnable: Runnable = Runnable {
        refreshTime()
        invalidate()
    }

    constructor(context: Context) : this(context, null)

    /**
     * Sets the default background to a yellow colour with no bitmap. It does not invalidate
     * because the view has not been drawn yet.
     */
    init {
        cornerRadius = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165356)
        padding = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165354)
        setBackground(Color.YELLOW, null, false)
    }

    private fun setTime(time: Time) {
        this.time = time
    }

    /**
     * SRC_IN keeps each bitmap pixel's alpha and replaces its colour with the tint, so the hand's
     * shape stays the same but it becomes one colour.
     */
    fun setTint(paint: Paint, color: Int) {
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    fun setBackground(color: Int?, bitmap: Bitmap?, redraw: Boolean) {
        backgroundBitmap = bitmap
        backgroundColor = color
        if (redraw) invalidate()
    }


    fun setOverlay(overlayImage: Bitmap?, redraw: Boolean) {
        this.overlayImage = overlayImage
        if (redraw) invalidate()
    }


    fun setHourHand(hourHand: Bitmap?, redraw: Boolean) {
        this.hourHand = hourHand
        if (redraw) invalidate()
    }

    fun setMinuteHand(minuteHand: Bitmap?, redraw: Boolean) {
        this.minuteHand = minuteHand
        if (redraw) invalidate()
    }

    fun setSecondHand(secondHand: Bitmap?, redraw: Boolean) {
        this.secondHand = secondHand
        if (redraw) invalidate()
    }

    fun setHourTint(tint: Int, redraw: Boolean) {
        setTint(hourPaint, tint)
        if (redraw) invalidate()
    }

    fun setMinuteTint(tint: Int, redraw: Boolean) {
        setTint(minutePaint, tint)
        if (redraw) invalidate()
    }

    fun setSecondTint(tint: Int, redraw: Boolean) {
        setTint(secondPaint, tint)
        if (redraw) invalidate()
    }

    fun setFaceTint(tint: Int, redraw: Boolean) {
        setTint(facePaint, tint)
        if (redraw) invalidate()
    }

    /**
     * Does not invalidate, so the new sizes show on the next draw.
     */
    fun setFaceSize(faceWidth: Int, faceHeight: Int, handsSize: Int) {
        this.faceWidth = faceWidth
        this.faceHeight = faceHeight
        this.handsSize = handsSize
    }

    /**
     * Registers the receiver only once per attach, and starts from a fresh Time in the default
     * zone so the first draw shows the current time.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!attachedToWindow) {
            attachedToWindow = true
            registerTimeReceiver()
        }
        this.time = Time()
        refreshTime()
    }

    /**
     * registerTimeReceiver swallows its own failures, so unregistering may throw; that exception
     * is ignored. Removing the callback cancels any pending one-second tick.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (attachedToWindow) {
            try {
                context.unregisterReceiver(timeReceiver)
            } catch (ignore: Exception) {
            }
            attachedToWindow = false
        }
        removeCallbacks(tickRunnable)
    }

    private val canvasBounds = Rect()
    private val faceBounds = Rect()
    private val handsBounds = Rect()

    /**
     * Example: a 400x300 view with a 200x200 face gives a face box of (100,50)-(300,250). With
     * handsSize 40, the hands box is (180,50)-(220,250), rotated about (200,150). Right and bottom
     * mirror left and top, so the boxes stay centred when there is an odd remainder.
     */
    override fun onDraw(canvas: Canvas) {
        if (needsRedraw) {
            needsRedraw = false
        }
        var width = getWidth()
        var height = getHeight()
        if (useFixedSize) {
            width = fixedWidth
            height = fixedHeight
        }
        canvasBounds.set(this.padding, this.padding, width - this.padding, height - this.padding)
        drawBackground(canvas, canvasBounds)
        var l = (width - faceWidth) / 2
        var t = (height - faceHeight) / 2
        var r = width - l
        var b = height - t
        faceBounds.set(l, t, r, b)
        drawFace(canvas, faceBounds)
        l = (width - handsSize) / 2
        r = width - l
        handsBounds.set(l, t, r, b)
        // hours can reach 23.x, so the angle can pass 360. 15 hours gives 450 degrees, which draws
        // the same as 90.
        drawRotated(canvas, handsBounds, hourHand, (hours / 12f) * 360f, hourPaint)
        drawRotated(canvas, handsBounds, minuteHand, (minutes / 60f) * 360f, minutePaint)
        drawRotated(canvas, handsBounds, secondHand, (seconds / 60f) * 360f, secondPaint)
        canvasBounds.set(0, 0, width, height)
        drawOverlay(canvas, canvasBounds)
        // Without a second hand, updates come only from the receiver's broadcasts. Removing the
        // callback before posting keeps at most one tick pending when setters trigger extra draws.
        if (secondHand == null)
            return
        if (!this.attachedToWindow)
            return
        removeCallbacks(tickRunnable)
        postDelayed(tickRunnable, 1000L)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        needsRedraw = true
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
    }

    /**
     * No paint is used, so tints do not apply to the overlay.
     */
    private fun drawOverlay(canvas: Canvas, bounds: Rect) {
        if (overlayImage != null && overlayImage?.isRecycled != true)
            canvas.drawBitmap(overlayImage!!, null, bounds, null)
    }

    private fun drawBackground(canvas: Canvas, bounds: Rect) {
        if (backgroundBitmap != null && backgroundBitmap?.isRecycled != true)
            canvas.drawBitmap(backgroundBitmap!!, null, bounds, null)
        if (backgroundColor != null) {
            backgroundPaint.color = backgroundColor!!
            canvas.drawRoundRect(
                bounds.left.toFloat(), bounds.top.toFloat(),
                bounds.right.toFloat(), bounds.bottom.toFloat(),
                cornerRadius.toFloat(), cornerRadius.toFloat(), backgroundPaint
            )
        }
    }

    private fun drawFace(canvas: Canvas, bounds: Rect) {
        if (faceImage != null && faceImage?.isRecycled != true)
            canvas.drawBitmap(faceImage!!, null, bounds, facePaint)
    }

    private fun drawRotated(
        canvas: Canvas,
        bounds: Rect,
        bitmap: Bitmap?,
        angle: Float,
        paint: Paint
    ) {
        // Null or recycled bitmaps are skipped. save and restore keep the rotation from affecting
        // the layers drawn after this one.
        if (bitmap == null || bitmap.isRecycled)
            return
        canvas.save()
        canvas.rotate(angle, bounds.centerX().toFloat(), bounds.centerY().toFloat())
        canvas.drawBitmap(bitmap, null, bounds, paint)
        canvas.restore()
    }

    private fun refreshTime() {
        updateTime()
        updateContentDescription(this.time)
    }

    /**
     * Public and does not invalidate. Callers need invalidate to see the change.
     */
    fun updateTime() {
        time.setToNow()
        seconds = (time.second).toFloat()
        minutes = (time.minute).toFloat() + (seconds / 60f)
        hours = (time.hour).toFloat() + (minutes / 60f)
        needsRedraw = true
    }

    /**
     * Gives accessibility services the current time as text, formatted in 24-hour style.
     */
    private fun updateContentDescription(time: Time) {
        val millis = time.toMillis(false)
        var flags = 1
        flags = flags or DateUtils.FORMAT_SHOW_TIME or DateUtils.FORMAT_24HOUR
        val contentDescription = DateUtils.formatDateTime(context, millis, flags)
        setContentDescription(contentDescription)
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and only reaches receivers registered at runtime, as
     * this one is. Registration failures are silently ignored.
     */
    private fun registerTimeReceiver() {
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        filter.addAction(Intent.ACTION_TIME_CHANGED)
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        try {
            context.registerReceiver(timeReceiver, filter)
        } catch (exception: Exception) {
        }
    }

    /**
     * Holds a reference to the clock. A time zone change swaps in a Time for the zone named in the
     * extra, and an unrecognised id makes TimeZone fall back to GMT. Every received action then
     * refreshes the time and redraws.
     */
    class TimeZoneReceiver(private val clock: AnalogClock) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "android.intent.action.TIMEZONE_CHANGED") {
                val tz = intent.getStringExtra("time-zone")
                clock.setTime(Time(TimeZone.getTimeZone(tz).id))
            }
            clock.refreshTime()
            clock.invalidate()
        }
    }


}
