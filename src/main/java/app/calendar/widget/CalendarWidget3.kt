/*
 * Renders a month calendar offscreen and turns it into a bitmap for a RemoteViews widget.
 * loadWidgetData inflates a detached layout, parses the JSON config, and hands both to
 * applyConfig. applyConfig stores the font colour and typeface, then loads the background and
 * border images asynchronously. When they arrive, it draws the background, border and month grid
 * into the view and runs the callback. That callback rasterizes the view and reports the
 * RemoteViews through onComplete. fontColor and typeface are instance state read by drawMonth,
 * fillDays and addWeekHeader, so the grid only picks up the config when it is drawn after
 * applyConfig has set them. When the parsed config is null, nothing is drawn and onComplete is
 * never called.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.HollowTextView
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.Calendar
import dranotia.BitmapUtils
import dranotia.LocaleStrings
import app.factory.WidgetRenderer

open class CalendarWidget3(
    context: Context, tag: String
) : WidgetRenderer(context, tag) {
    private val monthNames = LocaleStrings.monthNames
    private val weekdayNames = LocaleStrings.weekdayShortNames
    /**
     * Weekday labels for the header row, returned by getWeekdayNames and read by index 0 to 6.
     */
    private val dayLabels = LocaleStrings.weekdayShortNames
    /**
     * Six rows of seven cells are enough for any month. A 31-day month whose 1st falls on Saturday
     * has six leading days, and 6 + 31 = 37 cells exceed five rows of 35.
     */
    private var weekRows = 6
    // White with zero alpha until a config supplies the font colour
    private var fontColor: Int = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * Rounds the solid-colour background drawable and is also passed with the background image
     * request, so both background styles share one corner size.
     */
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews) -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(
            R.layout.layoutId2131558740,
            null
        )
        val calendarWidgetData = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)
        applyConfig(calendarWidgetData, view) {
            val remoteViews = RemoteViews(
                context.packageName,
                R.layout.layoutId2131558481
            )
            // When viewToBitmap returns null, the RemoteViews is still reported, just without the
            // image set.
            val bitmap: Bitmap? = BitmapUtils.viewToBitmap(
                getImageWidth(),
                getPadding(),
                view,
                tag = tag
            )
            bitmap?.let { remoteViews.setImageViewBitmap(R.id.viewId2131362914, it) }
            onComplete(R.id.viewId2131363997, 60000L, remoteViews)
        }
    }

    fun updateBackground(
        view: View,
        calendarWidgetData: BlueskyCalendarConfig,
        cache: Map<String, Bitmap?>
    ) {
        // A non-empty backgroundImage path selects the cached bitmap and clears the drawable. A
        // missing or failed load yields null and leaves the image empty. Without a path, a rounded
        // solid-colour drawable is used and the bitmap is cleared, so only one of the two sources
        // is ever shown.
        view.findViewById<ImageView?>(R.id.viewId2131362846)?.let { imageView ->
            if (!TextUtils.isEmpty(calendarWidgetData.backgroundImage)) {
                imageView.setImageBitmap(cache[calendarWidgetData.backgroundImage] as Bitmap?)
                imageView.setBackground(null)
            } else {
                PaintDrawable(calendarWidgetData.getBgColor()).apply {
                    setCornerRadius(cornerRadius.toFloat())
                    imageView.setBackground(this)
                    imageView.setImageBitmap(null)
                }
            }
        }
    }

    fun updateBorder(
        view: View,
        calendarWidgetData: BlueskyCalendarConfig,
        cache: Map<String, Bitmap?>
    ) {
        // A border path with no cache entry yields null and clears the image.
        view.findViewById<ImageView?>(R.id.border_image)?.let { imageView ->
            imageView.setImageBitmap(cache[calendarWidgetData.borderImage] as Bitmap?)
        }
    }

    fun applyConfig(
        calendarWidgetData: BlueskyCalendarConfig?,
        view: View,
        callback: () -> Unit
    ) {
        // The current date fields are captured before drawMonth moves this Calendar to the start
        // of the grid. The async callback later compares every cell against these captured values.
        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        val currentMonth = calendar[Calendar.MONTH]
        val currentDay = calendar[Calendar.DAY_OF_YEAR]
        val currentDayOfMonth = calendar[Calendar.DATE]
        val currentDayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        calendarWidgetData?.run {
            this@CalendarWidget3.fontColor = calendarWidgetData.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, calendarWidgetData.fontFamilyPath)
            // The month is drawn only inside this completion callback, so the grid uses the colour
            // and typeface assigned just above.
            ImageLoader.loadImagesAsync(
                context, listOf(
                    ImageInfo(calendarWidgetData.backgroundImage, getImageWidth(), getPadding(), cornerRadius),
                    ImageInfo(calendarWidgetData.borderImage, getImageWidth(), getPadding())
                )
            ) { cache ->
                updateBackground(view, calendarWidgetData, cache)
                updateBorder(view, calendarWidgetData, cache)
                drawMonth(calendar, currentMonth, currentYear, view, currentDay)
                callback()
            }
        }
    }

    /**
     * Walks weekRows × 7 consecutive dates starting from wherever the calendar currently points,
     * advancing it one day per cell. It leaves the calendar 42 days further on.
     */
    fun fillDays(
        view: LinearLayout,
        calendar: Calendar,
        currentMonth: Int,
        currentYear: Int,
        currentDay: Int
    ) {
        (0 until weekRows).forEach { _ ->
            val rowLayout =
                LayoutInflater.from(context).inflate(
                    R.layout.layoutId2131558744,
                    view,
                    false
                ) as ViewGroup
            (0 until 7).forEach { _ ->
                val inCurrentMonth = calendar[Calendar.MONTH] == currentMonth
                // Today is matched by year and day-of-year. Other cells of the shown month get the
                // regular layout, and leading or trailing days from neighbouring months get the
                // third layout.
                val layoutId = if (calendar[Calendar.YEAR] == currentYear && inCurrentMonth && calendar[Calendar.DAY_OF_YEAR] == currentDay) {
                    R.layout.layoutId2131558723
                } else if (inCurrentMonth) {
                    R.layout.layoutId2131558716
                } else {
                    R.layout.layoutId2131558714
                }
                val dayLayout = LayoutInflater.from(context).inflate(
                    layoutId, rowLayout, false
                )
                // Cells outside the shown month get no number or styling; they keep whatever their
                // layout provides.
                if (inCurrentMonth) {
                    dayLayout.findViewById<TextView>(android.R.id.text1)?.apply {
                        text =
                            calendar[Calendar.DATE].toString()
                        setTypeface(this@CalendarWidget3.typeface)
                        setTextColor(fontColor)
                    }
                    // This requires text1 in today's layout to be a HollowTextView. Its hollow
                    // background takes the font colour so the highlight matches the text.
                    if (calendar[Calendar.YEAR] == currentYear && inCurrentMonth && calendar[Calendar.DAY_OF_YEAR] == currentDay) {
                        (dayLayout.findViewById<HollowTextView>(android.R.id.text1)).setHollowBackgroundColor(fontColor)
                    }
                }
                rowLayout.addView(dayLayout)
                calendar.add(Calendar.DATE, 1)
            }
            view.addView(rowLayout)
        }
    }

    /**
     * Used as the rendered bitmap width and as the requested width for the background and border
     * images.
     */
    fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    fun getPadding(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    fun drawMonth(
        calendar: Calendar,
        currentMonth: Int,
        currentYear: Int,
        view: View,
        currentDay: Int
    ) {
        // The date is reset to the 1st, then moved back by DAY_OF_WEEK − 1 days, so the grid
        // starts on a Sunday (DAY_OF_WEEK 1). For example, if the 1st is a Wednesday (4), the
        // calendar steps back 3 days.
        calendar[Calendar.DATE] = 1
        calendar[Calendar.MONTH] = currentMonth
        calendar[Calendar.YEAR] = currentYear
        // Step back to the first day of the week containing the 1st
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]
        calendar.add(Calendar.DATE, 1 - dayOfWeek)
        view.findViewById<TextView>(R.id.viewId2131363202)?.apply {
            // Calendar.MONTH is zero-based, so it indexes the month name array directly.
            text = LocaleStrings.monthNames[currentMonth]
            setTextColor(fontColor)
        }
        val calendarView = view.findViewById<LinearLayout>(R.id.viewId2131362509)
        // Clearing first keeps a redraw from appending a second header and another six rows.
        calendarView.removeAllViews()
        addWeekHeader(calendarView)
        fillDays(calendarView, calendar, currentMonth, currentYear, currentDay)
    }

    /**
     * Open so subclasses can supply other labels. The header expects at least seven entries,
     * ordered to match the Sunday-first grid.
     */
    open fun getWeekdayNames(): Array<String> {
        return dayLabels
    }

    fun addWeekHeader(calendarView: LinearLayout) {
        val weekLayout =
            LayoutInflater.from(context)
                .inflate(R.layout.layoutId2131558742, calendarView, false) as ViewGroup
        (1 until 8).forEach {
            val dayView = LayoutInflater.from(context).inflate(
                R.layout.layoutId2131558719, weekLayout, false
            )
            dayView.findViewById<TextView>(android.R.id.text1)?.apply {
                text = getWeekdayNames()[it - 1]
                setTextColor(fontColor)
            }
            weekLayout.addView(dayView)
        }
        calendarView.addView(weekLayout)
    }

}
