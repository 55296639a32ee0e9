/*
 * Renders a month calendar widget into a bitmap and hands it back inside RemoteViews.
 * loadWidgetData parses the JSON config, and renderCalendar applies the font and color from it,
 * then loads the background and border images asynchronously. Once they arrive, the callback fills
 * the views in order: background, border, date texts, then the day grid. After that, the inflated
 * layout is snapshotted at the widget dimension size and passed to the caller's callback. The
 * textColor and typeface fields are set before any view is styled, and every later step reads
 * them.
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
import dranotia.CalendarUtil
import dranotia.LocaleStrings
import app.factory.WidgetRenderer

/**
 * Subclasses can change the header text and weekday labels through the open methods; the grid
 * itself always starts on Sunday.
 */
open class CalendarWidget(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Six rows of seven cells give 42 slots, enough for any month: at most 6 leading days plus 31
     * days is 37.
     */
    private var weekRows: Int = 6
    /**
     * This value has zero alpha, but renderCalendar replaces it from the config before any view is
     * colored.
     */
    private var textColor: Int = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT
    private val dayNamesFull: Array<String> = LocaleStrings.longWeekdayNames
    private val monthNames: Array<String> = LocaleStrings.monthNames
    private val weekdayNames: Array<String> = LocaleStrings.weekdayShortNames
    /**
     * Used both for the background image request and for the rounded PaintDrawable fallback, so
     * the two backgrounds get the same corners.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(com.selsator.livewallpaper.R.dimen.widget_corner_radius)

    /**
     * Rendering, and so the callback, runs only when the parsed config is non-null.
     */
    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val calendarLayout = LayoutInflater.from(context).inflate(R.layout.widget_calendar, null)
        val reqData = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java) as BlueskyCalendarConfig?
        
        renderCalendar(reqData, calendarLayout) {
            val row = RemoteViews(context.packageName, R.layout.widget_layout)
            // The snapshot uses the same width and height as the image requests, so the loaded
            // bitmaps fit the captured layout.
            val bitmap = BitmapUtils.viewToBitmap(getCellWidth(), getCellHeight(), calendarLayout, tag)
            // If the snapshot fails, the RemoteViews is still delivered, just without the bitmap.
            if (bitmap != null) {
                row.setImageViewBitmap(com.selsator.livewallpaper.R.id.stateBitmap, bitmap)
            }
            
            // Passes the root view id, the Long 60 000 (60 × 1000) and the built RemoteViews.
            onComplete(
                com.selsator.livewallpaper.R.id.widgetRoot, 
                60 * 1000L,
                row
            )
        }
    }

    private fun renderCalendar(reqData: BlueskyCalendarConfig?, calendarLayout: View, onComplete: () -> Unit) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        // These values are captured before render mutates the same Calendar instance; the grid
        // compares cells against them.
        val today = calendar.get(Calendar.DAY_OF_YEAR)
        
        reqData?.let {
            textColor = it.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, it.fontFamilyPath)
            
            val imgList = mutableListOf<ImageInfo>()
            imgList.add(ImageInfo(it.backgroundImage, getCellWidth(), getCellHeight(), cornerRadius))
            imgList.add(ImageInfo(it.borderImage, getCellWidth(), getCellHeight()))
            
            // All view updates wait for both images, because the background and border steps read
            // their bitmaps from the result map by path.
            ImageLoader.loadImagesAsync(context, imgList) { results ->
                updateBackground(calendarLayout, it, results)
                updateBorderFrame(calendarLayout, it, results)
                updateDateDisplay(calendarLayout)
                render(calendar, month, year, calendarLayout, today)
                onComplete()
            }
        }
    }

    private fun updateBackground(layout: View, config: BlueskyCalendarConfig, imageMap: Map<String, Bitmap?>) {
        val holder = layout.findViewById<ImageView>(R.id.calendar_image_holder)
        holder?.let {
            // With a path, the loaded bitmap is shown (the map may hold null for it) and any color
            // background is cleared. Without a path, a rounded solid-color drawable is used and
            // the image is cleared, so the two modes never overlap.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                it.setImageBitmap(imageMap[config.backgroundImage])
                it.background = null
            } else {
                val drawable = PaintDrawable(config.getBgColor()).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                it.background = drawable
                it.setImageBitmap(null)
            }
        }
    }

    private fun updateBorderFrame(layout: View, config: BlueskyCalendarConfig, imageMap: Map<String, Bitmap?>) {
        // A missing or failed border image leaves the view with a null bitmap.
        layout.findViewById<ImageView>(R.id.month_bottom_image)?.setImageBitmap(imageMap[config.borderImage])
    }

    private fun updateDateDisplay(layout: View) {
        val now = Calendar.getInstance()
        val currentDOY = now.get(Calendar.DAY_OF_YEAR)
        val currentWOY = now.get(Calendar.WEEK_OF_YEAR)
        val currentMonth = now.get(Calendar.MONTH)
        val currentDOM = now.get(Calendar.DAY_OF_MONTH)
        val currentDOW = now.get(Calendar.DAY_OF_WEEK)
        
        // Each text view is optional; a layout without one is skipped rather than failing.
        layout.findViewById<TextView>(R.id.month_year_text)?.let {
            it.text = getDateHeader()
            it.typeface = typeface
            it.setTextColor(textColor)
        }
        layout.findViewById<TextView>(R.id.weekday_text)?.let {
            it.text = getWeekdayShortText()
            it.typeface = typeface
            it.setTextColor(textColor)
        }
        layout.findViewById<TextView>(R.id.current_month_text)?.let {
            it.text = currentDOM.toString()
            it.typeface = typeface
            it.setTextColor(textColor)
        }
        layout.findViewById<TextView>(R.id.day_of_year_text)?.let {
            // The day and week numbers are inserted into format strings, e.g. day 45 of the year
            // fills daily_number with 45.
            it.text = it.context.getString(R.string.daily_number, currentDOY)
            it.typeface = typeface
            it.setTextColor(textColor)
        }
        layout.findViewById<TextView>(R.id.week_of_year_text)?.let {
            it.text = it.context.getString(R.string.weekly_number, currentWOY)
            it.typeface = typeface
            it.setTextColor(textColor)
        }
    }

    /**
     * Builds "<month name> <year>" from CalendarUtil; subclasses may override the format.
     */
    open fun getDateHeader(): String {
        val timeInfo = CalendarUtil.nowTime()
        return "${timeInfo.monthName} ${timeInfo.year}"
    }

    open fun getWeekdayShortText(): String {
        val timeInfo = CalendarUtil.nowTime()
        return timeInfo.weekdayShortName.toString()
    }

    private fun render(calendar: Calendar, month: Int, year: Int, calendarLayout: View, todayDOY: Int) {
        // The day is set to 1 first, so the month and year fields fix the first of the month.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)       
        // Step back to the first day of the week containing the 1st of the month
        calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DAY_OF_WEEK))
        
        // Clearing the container first keeps repeated renders from stacking headers and rows.
        val container = calendarLayout.findViewById<LinearLayout>(R.id.calendar_layout)
        container.removeAllViews()
        
        addWeekdayHeader(container)
        fillDayRows(container, calendar, month, year, todayDOY)
    }

    private fun addWeekdayHeader(container: LinearLayout) {
        val headerRow = LayoutInflater.from(context).inflate(R.layout.calendar_header_row_layout, container, false) as ViewGroup
        // Label i goes on column i, matching the Sunday-first grid, so getWeekdayNames must return
        // at least seven names starting with Sunday.
        for (day in 1..7) {
            val dayView = LayoutInflater.from(context)
                .inflate(R.layout.calendar_day_layout, headerRow, false)
            val textView = dayView.findViewById<TextView>(android.R.id.text1)
            
            textView?.let {
                it.text = getWeekdayNames()[day - 1]
                it.setTextColor(textColor)
            }
            headerRow.addView(dayView)
        }
        container.addView(headerRow)
    }

    /**
     * Walks the calendar forward one day per cell, so it must enter positioned at the Sunday from
     * render.
     */
    private fun fillDayRows(container: LinearLayout, calendar: Calendar, month: Int, year: Int, todayDOY: Int) {
        for (week in 0 until weekRows) {
            val row = LayoutInflater.from(context).inflate(R.layout.calendar_row_layout, container, false) as ViewGroup
            for (dayOfWeek in 0 until 7) {
                val isCurrentMonth = (calendar.get(Calendar.MONTH) == month)
                // Today needs a matching year, month and day-of-year; a leading or trailing day
                // from another month is never marked.
                val isToday = (calendar.get(Calendar.YEAR) == year && isCurrentMonth && calendar.get(Calendar.DAY_OF_YEAR) == todayDOY)
                
                // Today gets its own layout, other days of the month use
                // calendar_other_month_layout, and days outside the month are shown grey.
                val layoutId = when {
                    isToday -> com.selsator.livewallpaper.R.layout.calendar_today_layout
                    isCurrentMonth -> com.selsator.livewallpaper.R.layout.calendar_other_month_layout
                    else -> com.selsator.livewallpaper.R.layout.calendar_gray_layout
                }
                
                val cellView = LayoutInflater.from(context).inflate(layoutId, row, false)
                
                // Only days of the shown month get a number; leading and trailing cells stay
                // blank.
                if (isCurrentMonth) {
                    cellView.findViewById<TextView>(android.R.id.text1)?.let { textView ->
                        textView.text = calendar.get(Calendar.DAY_OF_MONTH).toString()
                        textView.typeface = typeface
                        textView.setTextColor(textColor)
                    }
                    
                    if (isToday) {
                        // Not null-safe: calendar_today_layout must have a HollowTextView with id
                        // text1.
                        cellView.findViewById<HollowTextView>(android.R.id.text1).setHollowBackgroundColor(textColor)
                    }
                }
                
                row.addView(cellView)
                calendar.add(Calendar.DAY_OF_MONTH, 1)

                // Hide the sixth row when it starts outside the displayed month
                if (week == 5 && dayOfWeek == 0 && !isCurrentMonth) {
                    row.visibility = View.GONE
                }
            }
            container.addView(row)
        }
    }

    /**
     * These dimensions size both the image requests and the bitmap snapshot.
     */
    private fun getCellWidth(): Int = context.resources.getDimensionPixelOffset(com.selsator.livewallpaper.R.dimen.widget_mini_width)
    private fun getCellHeight(): Int = context.resources.getDimensionPixelOffset(com.selsator.livewallpaper.R.dimen.widget_mini_height)

    /**
     * Subclasses may supply other labels, but the order must stay Sunday-first to match the grid.
     */
    open fun getWeekdayNames(): Array<String> = weekdayNames
}
