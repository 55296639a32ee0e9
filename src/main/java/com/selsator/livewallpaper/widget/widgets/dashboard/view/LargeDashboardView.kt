/*
 * Groups a dashboard layout's child views in one RelativeLayout subclass so callers can update
 * them with plain values. onFinishInflate looks up each child by id once and caches it in a
 * nullable field, then draws the time-dependent parts. The setters take progress, temperature,
 * speed, colors, images and clock parts and push them into the cached views through safe calls, so
 * a view missing from the layout is skipped. The fields stay null until inflation finishes, so
 * setters called earlier have no effect.
 */
package com.selsator.livewallpaper.widget.widgets.dashboard.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.clock.dialclock.AnalogClock
import java.util.Calendar
import dranotia.LocaleStrings

open class LargeDashboardView : RelativeLayout {

    private var imageView: ImageView? = null
    private var mainProgressBar: IncompleteProgressBar? = null
    private var fifthProgressBar: IncompleteProgressBar? = null
    private var tertiaryProgressBar: IncompleteProgressBar? = null
    private var secondaryProgressBar: IncompleteProgressBar? = null
    private var quaternaryProgressBar: IncompleteProgressBar? = null
    private var mainPercentText: TextView? = null
    private var temperatureText: TextView? = null
    private var speedText: TextView? = null
    private var unitText: TextView? = null
    private var secondaryPercentText: TextView? = null
    private var tertiaryPercentText: TextView? = null
    private var calendarLayout: CircleCalendarLayout? = null
    private var analogClock: AnalogClock? = null
    private var gradientBar: GradientProgressBar? = null

    private var weekdayText: TextView? = null
    constructor(context: Context?, attrs: AttributeSet?) : this(
        context, attrs, 0
    )

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Any id absent from the inflated layout leaves its field null. The final updateDisplay call
     * fills the clock, calendar labels and weekday once, right after lookup.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        analogClock = findViewById<AnalogClock>(R.id.analog_clock).apply {
            setBackground(null, null, false)
        }

        gradientBar = findViewById(R.id.temperature_progress)
        temperatureText = findViewById(R.id.temperature_text)
        imageView = findViewById(R.id.icon_image)

        secondaryProgressBar = findViewById(R.id.secondary_progress)
        secondaryPercentText = findViewById(R.id.secondary_percent_text)
        mainProgressBar = findViewById(R.id.main_progress)
        mainPercentText = findViewById(R.id.main_percent_text)

        // Find other progress views
        quaternaryProgressBar = findViewById(R.id.quaternary_progress)
        fifthProgressBar = findViewById(R.id.fifth_progress)

        tertiaryProgressBar = findViewById(R.id.tertiary_progress)
        tertiaryPercentText = findViewById(R.id.tertiary_percent_text)

        // Calendar and weekday
        calendarLayout = findViewById(R.id.calendar_layout)
        weekdayText = findViewById(R.id.weekday_text)

        // Speed and unit
        speedText = findViewById(R.id.speed_text)
        unitText = findViewById(R.id.unit_text)


        updateDisplay()
    }

    fun setIconBitmap(bitmap: Bitmap?) {
        imageView?.setImageBitmap(bitmap)
    }

    fun setSpeedAndUnit(speed: String, unit: String) {
        speedText?.text = speed
        unitText?.text = unit
    }

    /**
     * Gives every text element the same color, including the two progress bars and the calendar,
     * and tints the clock's face, hour and minute parts to match.
     */
    fun applyTextColor(colorInt: Int) {
        mainPercentText?.setTextColor(colorInt)
        temperatureText?.setTextColor(colorInt)
        secondaryPercentText?.setTextColor(colorInt)
        weekdayText?.setTextColor(colorInt)
        speedText?.setTextColor(colorInt)
        tertiaryPercentText?.setTextColor(colorInt)
        quaternaryProgressBar?.setTextColor(colorInt)
        fifthProgressBar?.setTextColor(colorInt)
        calendarLayout?.setTextColor(colorInt)
        analogClock?.setFaceTint(colorInt, false)
        analogClock?.setHourTint(colorInt, false)
        analogClock?.setMinuteTint(colorInt, false)
    }

    /**
     * Reads the current time once per call and schedules nothing, so the clock and weekday change
     * only when a caller invokes this again.
     */
    fun updateDisplay() {
        analogClock?.updateTime()
        calendarLayout?.updateDayLabels()

        val nowTime = Calendar.getInstance()
        val dayOfWeek = nowTime[Calendar.DAY_OF_WEEK]

        // Sunday gives index 0, so weekdayShortNames must start with Sunday. For example,
        // Wednesday is 4 and selects entry 3.
        weekdayText?.let {
            val weekDayStr = LocaleStrings.weekdayShortNames
            // DAY_OF_WEEK is 1-based
            it.text = weekDayStr.get(dayOfWeek - 1)
        }
    }

    fun setMainProgress(progress: Int) {
        mainProgressBar?.setProgress(progress.toFloat())
        // The label shows the integer as given, so 75 becomes "75%" while the bar receives 75.0.
        mainPercentText?.text = "$progress%"
    }

    fun setFifthProgress(progress: Int) {
        fifthProgressBar?.setProgress(progress.toFloat())
    }

    fun setContentVisible(visible: Boolean) {
        // 0 and 8 are View.VISIBLE and View.GONE, so hidden parts give up their layout space.
        val visibility: Int = if (visible) 0 else 8
        weekdayText?.visibility = visibility
        tertiaryPercentText?.visibility = visibility
        quaternaryProgressBar?.visibility = visibility
        findViewById<View>(R.id.optional_content)?.visibility = visibility
        fifthProgressBar?.visibility = visibility
        quaternaryProgressBar?.visibility = visibility
        findViewById<View>(R.id.quaternary_icon)?.visibility = visibility
        tertiaryProgressBar?.visibility = visibility
        tertiaryPercentText?.visibility = visibility
        calendarLayout?.visibility = visibility
    }

    fun setQuaternaryProgress(progress: Int) {
        quaternaryProgressBar?.setProgress(progress.toFloat())
        // The icon is enabled only for progress above zero. Zero or any negative value disables
        // it.
        val isEnabled = progress > 0
        findViewById<View>(R.id.quaternary_icon)?.isEnabled = isEnabled
    }

    fun setTemperature(temperature: Int) {
        gradientBar?.setCurValue(temperature.toFloat())
        // Appends a fixed Celsius suffix, so 23 shows as "23°C".
        temperatureText?.text = "$temperature°C"
    }

    fun setSecondaryProgress(progress: Int) {
        secondaryProgressBar?.setProgress(progress.toFloat())
        secondaryPercentText?.text = "$progress%"
    }

    fun setTypeface(typeface: Typeface) {
        weekdayText?.typeface = typeface
        tertiaryPercentText?.typeface = typeface
    }

    fun setTertiaryProgress(progress: Int) {
        tertiaryProgressBar?.setProgress(progress.toFloat())
        tertiaryPercentText?.text = "$progress%"
    }

    /**
     * A non-null image takes precedence and clears the background drawable. Otherwise a rounded
     * PaintDrawable in the given color, or 0 when color is null, replaces it and the bitmap is
     * cleared. The method returns silently if the layout has no background_image view.
     */
    fun setBackgroundImage(color: Int?, image: Bitmap?, radius: Int, isGradident: Boolean) {
        val imageView = findViewById<ImageView>(R.id.background_image) ?: return
        if (image != null) {
            imageView.setImageBitmap(image)
            imageView.background = null
        } else {
            val drawable = PaintDrawable(color ?: 0)
            drawable.setCornerRadius(radius.toFloat())
            imageView.background = drawable
            imageView.setImageBitmap(null)
        }
    }

    fun setBorderImage(image: Bitmap?) {
        findViewById<ImageView>(R.id.border_image).setImageBitmap(image)
    }

    /**
     * Passes the three bitmaps and the size arguments straight to the clock. The first four calls
     * pass false, and the final setBackground call passes true.
     */
    fun configureClock(
        centerImage: Bitmap?,
        hourHand: Bitmap?,
        minuteHand: Bitmap?,
        type: Int,
        degree: Int,
        ex: Int
    ) {
        analogClock?.apply {
            setFaceImage(centerImage, false)
            setHourHand(hourHand, false)
            setMinuteHand(minuteHand, false)
            setFaceSize(type, degree, ex)
            setBackground(null, null, true)
        }
    }
}
