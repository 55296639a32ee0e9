/*
 * Renders a month calendar into a bitmap for a home-screen widget. loadWidgetData inflates the
 * layout, parses the JSON config and passes both to renderWithConfig. renderWithConfig loads the
 * background and border images asynchronously, then fills the header, the weekday row and a
 * six-week day grid. It then calls back so the view can be drawn into a bitmap inside RemoteViews.
 * fontColor and typeface are set from the config first, and every later binding step reads them.
 * One Calendar is walked forward a day per grid cell, so the cells must be added in order.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.LunarCalendar
import app.image.TypefaceLoader
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.HollowTextView
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.selsator.livewallpaper.widget.widgets.calendar.data.CellLayout
import com.tool.commonlib.utils.GsonUtils
import dranotia.BitmapUtils
import dranotia.LocaleStrings
import java.util.Calendar
import java.util.Date

open class CalendarWidget2(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * monthNames is indexed by Calendar.MONTH (0 to 11) and weekdayNames by Calendar.DAY_OF_WEEK
     * minus one, so Sunday comes first.
     */
    open val monthNames = LocaleStrings.monthNames
    open val weekdayNames = LocaleStrings.weekdayShortNames

    open val rowCount = 6
    /**
     * Indexed by CellLayout ordinals, so these five entries must stay in the same order as that
     * enum's constants.
     */
    open val cellLayoutIds: IntArray
        get() = intArrayOf(
            R.layout.item_single_text_row,
            R.layout.item_single_text_row_bg,
            R.layout.item_single_text,
            R.layout.item_single_border,
            R.layout.item_single_text_weight
        )

    /**
     * As an ARGB int this has zero alpha; renderWithConfig replaces it from the config before any
     * view is bound.
     */
    open var fontColor: Int = 0xFFFFFF
    open var typeface: Typeface = Typeface.DEFAULT

    /**
     * Read once at construction and used both to round the background image and to round the
     * solid-color fallback.
     */
    private val cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.calendar_corner_radius)
    open val layoutId10: Int
        get() = R.layout.calendar_widget_layout_style10

    open val bitmapWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.calendar_bitmap_width)

    open val bitmapHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.calendar_bitmap_height)

    override fun loadWidgetData(
        jsonString: String,
        onComplete: (viewId: Int, refreshTime: Long, remoteViews: RemoteViews) -> Unit
    ) {
        // 传入null作为父布局，不需要parent
        val view = LayoutInflater.from(context).inflate(
            layoutId10,
            null  // 没有parent
        )
        // The parsed config may be null; in that case renderWithConfig renders nothing and
        // onComplete is never called.
        val config =
            GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)

        // The lambda runs only after the asynchronous image load has filled the view, so the
        // bitmap captures the backgrounds and the day grid.
        renderWithConfig(config, view) {
            val rv = RemoteViews(context.packageName, R.layout.app_widget)
            val bitmap = BitmapUtils.viewToBitmap(
                width = bitmapWidth,
                height = bitmapHeight,
                view = view,
                tag = tag
            )

            // A null bitmap leaves iv_bitmap unset, but the RemoteViews is still passed to
            // onComplete.
            bitmap?.let {
                rv.setImageViewBitmap(R.id.iv_bitmap, it)
            }
            // 触发回调，把结果传出去
            onComplete(R.id.widget_view, 60 * 1000, rv) // 刷新时间=1分钟
        }
    }

    private fun renderWithConfig(
        config: BlueskyCalendarConfig?,
        view: View,
        onRendered: () -> Unit
    ) {

        // Year, month and day of year are captured before the asynchronous load, and this same
        // Calendar is later moved by renderMonth to the grid start.
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val todayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        config?.let { cfg ->
            fontColor = cfg.getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, cfg.fontFamilyPath)
            // Only the background gets the corner radius. Both images are requested at the full
            // bitmap size, and the results are read back keyed by their config path strings.
            val imageInfos = listOf(
                ImageInfo(
                    cfg.backgroundImage, bitmapWidth, bitmapHeight, cornerRadius
                ),
                ImageInfo(
                    cfg.borderImage, bitmapWidth, bitmapHeight
                )
            )
            ImageLoader.loadImagesAsync(context, imageInfos) { imageData ->
                applyBackground(view, cfg, imageData)
                applyBorderImage(view, imageData, cfg)
                renderMonth(
                    calendar,
                    currentMonth,
                    currentYear,
                    view,
                    todayOfYear
                )
                onRendered()
            }
        }

    }

    private fun applyBackground(
        view: View,
        cfg: BlueskyCalendarConfig,
        imageData: Map<String, Bitmap?>
    ) {
        // A non-empty image path shows the loaded bitmap, which is null if the map has none, and
        // drops the background. Otherwise the view gets a rounded PaintDrawable in the config's
        // background color and the image is cleared.
        val iv = view.findViewById<ImageView>(R.id.iv_bg)
        if (iv != null) {
            if (!TextUtils.isEmpty(cfg.backgroundImage)) {
                iv.setImageBitmap(imageData[cfg.backgroundImage])
                iv.background = null
            } else {
                val paintDrawable = PaintDrawable(cfg.getBgColor()).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                iv.background = paintDrawable
                iv.setImageBitmap(null)
            }
        }
    }

    private fun applyBorderImage(
        view: View,
        imageData: Map<String, Bitmap?>, cfg: BlueskyCalendarConfig
    ) {
        val iv = view.findViewById<ImageView>(R.id.iv_border)
        if (iv != null) {
            // If the map holds no bitmap for borderImage, null is set and the border is cleared.
            iv.setImageBitmap(imageData[cfg.borderImage])
        }
    }

    private fun renderMonth(
        calendar: Calendar,
        currentMonth: Int,
        currentYear: Int,
        view: View,
        todayOfYear: Int
    ) {

        // 先设置到该月的第1天
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, currentMonth)
        calendar.set(Calendar.YEAR, currentYear)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so adding 1 - dayOfWeek moves back
        // to the Sunday on or before the 1st. If the 1st is a Wednesday (4), the grid starts three
        // days earlier, in the previous month.
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) // 当月1号是星期几
        calendar.add(Calendar.DATE, 1 - dayOfWeek)
        bindHeader(
            view,
        )
        val layoutShow = view.findViewById<LinearLayout>(R.id.calendar_view)
        // Old rows are removed so the weekday row is the first child, followed by the week rows
        // that fillWeeks adds.
        layoutShow.removeAllViews()
        addHeaderRow(layoutShow)

        fillWeeks(
            calendar,
            layoutShow,
            currentMonth,
            currentYear,
            todayOfYear
        )

    }

    open fun addHeaderRow(
        calendarView: LinearLayout
    ) {
        val row: View = LayoutInflater.from(context).inflate(
            cellLayoutIds[CellLayout.ROW_HEADER.ordinal],
            calendarView,
            false
        )
        val rowGroup = row as ViewGroup
        for (i in Calendar.SUNDAY..Calendar.SATURDAY) {
            val headerView = LayoutInflater.from(context).inflate(
                cellLayoutIds[CellLayout.CELL_HEADER.ordinal],
                rowGroup,
                false
            )
            val tv = headerView.findViewById<TextView>(android.R.id.text1)
            if (tv != null) {
                tv.text = weekdayNames[i - 1]
                tv.setTextColor(fontColor)
            }
            rowGroup.addView(headerView)
        }
        calendarView.addView(rowGroup)
    }

    private fun bindHeader(view: View) {
        // --- 顶部月份、周数和农历日期 ---
        val calendar = Calendar.getInstance()
        // A fresh Calendar is used because the one passed to renderMonth already points at the
        // grid start, which may be in the previous month.
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentWeek = calendar.get(Calendar.WEEK_OF_YEAR)
        val middle = view.findViewById<TextView>(R.id.month)
        if (middle != null) {
            middle.text = monthNames[currentMonth]
            middle.setTypeface(typeface)
            middle.setTextColor(fontColor)
        }
        val week = view.findViewById<TextView>(R.id.week_month)
        if (week != null) {
            week.text = week.context.getString(R.string.week_no, currentWeek)
            week.setTypeface(typeface)
            week.setTextColor(fontColor)
        }
        val day = view.findViewById<TextView>(R.id.lunar_date)
        if (day != null) {
            val lunar = LunarCalendar.of(Date())
            day.text = "${lunar.month}月${lunar.day}"
            day.setTypeface(typeface)
            day.setTextColor(fontColor)
        }
    }

    private fun fillWeeks(
        calendar: Calendar,
        calendarView: LinearLayout,
        currentMonth: Int,
        currentYear: Int,
        todayOfYear: Int
    ) {
        // rowCount weeks of seven cells. With the default of 6 the grid covers 42 consecutive
        // days, enough for a 31-day month whose 1st falls on Saturday (6 leading days plus 31).
        for (w in 0 until rowCount) {
            val items =
                LayoutInflater.from(context).inflate(
                    R.layout.item_month_calendar_row,
                    calendarView,
                    false
                )

            val parent = items as ViewGroup
            for (j in 0 until 7) {
                addDayCell(
                    calendar,
                    currentMonth,
                    currentYear,
                    todayOfYear,
                    parent,
                    j
                )
            }
            calendarView.addView(parent)
        }
    }


    private fun addDayCell(
        calendar: Calendar,
        currentMonth: Int,
        currentYear: Int,
        todayOfYear: Int,
        parent: ViewGroup,
        j: Int
    ) {
        // Only the month is compared. The grid starts at most six days before the 1st and spans 42
        // days, so the same month in another year never appears in it.
        val inMonth = calendar[Calendar.MONTH] == currentMonth
        val isToday: Boolean =
            calendar[Calendar.YEAR] == currentYear && inMonth && calendar.get(Calendar.DAY_OF_YEAR) == todayOfYear
        // Layout priority is today first, then other days of the current month, then the default
        // layout for leading and trailing days from neighbouring months.
        var layoutId: Int = cellLayoutIds[
            CellLayout.CELL_DAY.ordinal
        ]
        if (isToday) {
            layoutId = cellLayoutIds[
                CellLayout.CELL_TODAY.ordinal
            ]
        } else if (inMonth) {
            layoutId = cellLayoutIds[CellLayout.CELL_DAY_IN_MONTH.ordinal]
        }
        val dayCell: View = LayoutInflater.from(context).inflate(
            layoutId,
            parent,
            false
        )
        bindDayCell(
            inMonth,
            dayCell,
            calendar,
            isToday,
            j
        )
        parent.addView(dayCell)
        // Advancing after each cell is what moves the grid forward, so fillWeeks walks 7 times
        // rowCount consecutive dates.
        calendar.add(Calendar.DATE, 1)
    }

    open fun bindDayCell(
        inMonth: Boolean,
        cellView: View,
        cal: Calendar,
        isToday: Boolean,
        j: Int
    ) {
        // Days outside the current month are inflated, but their text is left as the layout
        // provides it.
        if (inMonth) {
            val tvDate =
                cellView.findViewById<TextView>(android.R.id.text1)
            if (tvDate != null) {
                val lunar = LunarCalendar.of(cal.time)

                val content = SpannableString(
                    "${cal[Calendar.DAY_OF_MONTH]}"
                            + "\n${lunar.dayText}"
                )
                // The span starts after the day digits and covers the newline and the lunar text,
                // sizing them to 10dp. For the 12th it runs from index 2 to the end.
                content.setSpan(
                    AbsoluteSizeSpan(10, true),
                    cal[Calendar.DAY_OF_MONTH].toString().length, content.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                tvDate.text = content

                tvDate.setTypeface(typeface)
                tvDate.setTextColor(fontColor)
            }
            if (isToday) {
                // The today layout must use a HollowTextView for text1, because the same view is
                // looked up again under that type and given the font color as its hollow
                // background.
                val holo = cellView
                    .findViewById<HollowTextView>(android.R.id.text1)
                holo.setHollowBackgroundColor(fontColor)
            }
        }
    }
}
