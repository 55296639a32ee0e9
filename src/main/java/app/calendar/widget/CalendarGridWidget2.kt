/*
 * Renders a month-calendar widget. It parses the JSON config, inflates a detached grid layout,
 * loads background and border images asynchronously, and fills in today's weekday and day number,
 * a month title, a weekday header and a six-week day grid before drawing the view into a bitmap
 * for RemoteViews. applyConfig sets textColor and fontTypeface, which every later binding step
 * reads. The Calendar it creates is handed to fillMonth, which moves it back to the grid's first
 * cell and advances it one day per cell.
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
import dranotia.BitmapUtils
import dranotia.LocaleStrings
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.HollowTextView
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.Calendar
import app.factory.WidgetRenderer

/**
 * 日历小部件2
 */
open class CalendarGridWidget2(context: Context, tag: String) : WidgetRenderer(context, tag) {

    private val titleLabels = LocaleStrings.weekdayShortNames
    open val weekdayNames = LocaleStrings.weekdayShortNames
    open val headerLabels = LocaleStrings.weekdayShortNames
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.widget_corner_radius)

    /**
     * Six rows of seven give 42 cells; a 31-day month whose 1st has DAY_OF_WEEK 7 needs 6 leading
     * cells + 31 = 37.
     */
    private var weeksPerMonth = 6
    private var textColor = 0xFFFFFF
    private var fontTypeface: Typeface = Typeface.DEFAULT

    private fun getHeaderHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.calendar_widget_width)
    private fun getCellHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.calendar_widget_height)

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, intervalMillis: Long, remoteViews: RemoteViews) -> Unit
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.widget_calendar_grid, null)
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)
        applyConfig(config, view) {
            val views = RemoteViews(context.packageName, R.layout.widget_remote_image)
            // Renders at getHeaderHeight() by getCellHeight() pixels; a null bitmap still leads to
            // onComplete, with a 60,000 ms interval.
            BitmapUtils.viewToBitmap(getHeaderHeight(), getCellHeight(), view, tag)
                ?.let { views.setImageViewBitmap(R.id.widget_image, it) }
            onComplete(R.id.widget_root, 60 * 1000L, views)
        }
    }

    private fun applyConfig(config: BlueskyCalendarConfig?, view: View, onDone: () -> Unit) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        // Day of year rather than day of month, so together with the year check it identifies
        // today among the spill-over days from neighboring months.
        val today = calendar.get(Calendar.DAY_OF_YEAR)
        // With a null config nothing is loaded or bound and onDone is never called.
        config?.let {
            textColor = it.getFontColor()
            fontTypeface = TypefaceLoader.loadTypeface(context, it.fontFamilyPath)
            val imageInfoList = listOf(
                ImageInfo(it.backgroundImage, getHeaderHeight(), getCellHeight(), cornerRadius),
                ImageInfo(it.borderImage, getHeaderHeight(), getCellHeight()),
            )
            // Images are applied first, then today and the grid are bound, and onDone comes last
            // so the bitmap captures the finished view.
            ImageLoader.loadImagesAsync(context, imageInfoList) { bitmapMap ->
                applyBackground(view, it, bitmapMap)
                applyBorder(view, it, bitmapMap)
                bindToday(view)
                fillMonth(calendar, month, year, view, today)
                onDone()
            }
        }
    }

    private fun applyBackground(view: View, config: BlueskyCalendarConfig, map: Map<String, Bitmap?>) {
        view.findViewById<ImageView>(R.id.background_image)?.apply {
            // An empty path shows a PaintDrawable in the config background color with rounded
            // corners, and the image bitmap is cleared.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                setImageBitmap(map[config.backgroundImage])
                background = null
            } else {
                background = PaintDrawable(config.getBgColor()).apply { setCornerRadius(cornerRadius.toFloat()) }
                setImageBitmap(null)
            }
        }
    }

    private fun applyBorder(view: View, config: BlueskyCalendarConfig, map: Map<String, Bitmap?>) {
        view.findViewById<ImageView>(R.id.border_image)?.apply {
            // A missing map entry yields null, which clears the border image.
            setImageBitmap(map[config.borderImage])
        }
    }

    private fun bindToday(root: View) {
        val cal = Calendar.getInstance()
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val dow = cal.get(Calendar.DAY_OF_WEEK)

        // 星期名称
        root.findViewById<TextView>(R.id.highlight_text)?.apply {
            // DAY_OF_WEEK runs 1 to 7 with Sunday as 1, so Tuesday (3) reads index 2.
            text = weekdayNames[dow - 1]
            typeface = fontTypeface
            setTextColor(textColor)
        }
        // 日期数字
        root.findViewById<TextView>(R.id.day_text)?.apply {
            text = day.toString()
            typeface = fontTypeface
            setTextColor(textColor)
        }
    }

    private fun fillMonth(calendar: Calendar, month: Int, year: Int, rootView: View, today: Int) {
        // Day is set to 1 before month and year so a day beyond the target month's length cannot
        // roll the lenient Calendar into the next month.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        // Steps back to the cell whose DAY_OF_WEEK is 1 (Sunday): if the 1st is a Wednesday (4),
        // it moves back 3 days into the previous month, and if the 1st is a Sunday it stays put.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK))

        // 标题
        rootView.findViewById<TextView>(R.id.month_title)?.apply {
            text = LocaleStrings.monthNames[month]
            setTextColor(textColor)
        }

        val monthLayout = rootView.findViewById<LinearLayout>(R.id.calendar_view).apply {
            // Clears rows from any earlier render so they are not appended twice.
            removeAllViews()
        }
        addWeekdayHeader(monthLayout)
        fillDays(monthLayout, calendar, month, year, today)
    }

    /** 添加星期标题 */
    private fun addWeekdayHeader(monthLayout: LinearLayout) {
        // Inflated unattached so layout params come from monthLayout, then added explicitly once
        // its seven labels are filled.
        LayoutInflater.from(context).inflate(R.layout.calendar_week_header, monthLayout, false).apply {
            val weekLayout = this as ViewGroup
            for (i in 1..7) {
                val child =
                    LayoutInflater.from(context)
                        .inflate(R.layout.calendar_week_header_item, weekLayout, false)
                child.findViewById<TextView>(android.R.id.text1)?.apply {
                    text = headerLabels[i - 1]
                    setTextColor(textColor)
                }
                weekLayout.addView(child)
            }
            monthLayout.addView(weekLayout)
        }
    }

    /** 填充日期 */
    private fun fillDays(monthLayout: LinearLayout, calendar: Calendar, month: Int, year: Int, today: Int) {
        for (weekIndex in 0 until weeksPerMonth) {
            LayoutInflater.from(context).inflate(R.layout.calendar_week_row, monthLayout, false).apply {
                val weekLayout = this as ViewGroup
                for (dayIndex in 0 until 7) {
                    // Read before the advance at the end of the loop, so each cell reflects its
                    // own date.
                    val isCurrentMonth = calendar.get(Calendar.MONTH) == month
                    val isToday = (calendar.get(Calendar.YEAR) == year) && isCurrentMonth && (calendar.get(Calendar.DAY_OF_YEAR) == today)
                    val layoutId = when {
                        isToday -> R.layout.calendar_day_today
                        isCurrentMonth -> R.layout.calendar_day_current_month
                        else -> R.layout.calendar_day_other_month
                    }
                    LayoutInflater.from(context).inflate(layoutId, weekLayout, false).apply {
                        // Cells from neighboring months get the other-month layout and no day
                        // number.
                        if (isCurrentMonth) {
                            findViewById<TextView>(android.R.id.text1)?.apply {
                                text = calendar.get(Calendar.DAY_OF_MONTH).toString()
                                typeface = fontTypeface
                                setTextColor(textColor)
                            }
                            if (isToday) {
                                // Treats text1 in the today layout as a HollowTextView whose
                                // hollow background takes the text color.
                                findViewById<HollowTextView>(android.R.id.text1).apply {
                                    setHollowBackgroundColor(textColor)
                                }
                            }
                        }
                        weekLayout.addView(this)
                    }
                    // 天数 +1
                    calendar.add(Calendar.DAY_OF_MONTH, 1)
                }
                // After 42 cells the calendar sits 42 days past the grid start; it is not reset.
                monthLayout.addView(this)
            }
        }
    }

}
