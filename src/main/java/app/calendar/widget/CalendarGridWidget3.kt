/*
 * Renders a month-grid calendar widget. The JSON config is parsed, and background and border
 * images load asynchronously. When they arrive, an offscreen layout is filled with today's
 * weekday, the date, the month name, a weekday header row and six week rows, then snapshotted into
 * a bitmap placed in a RemoteViews. textColor and typeface are instance state written by
 * renderConfig before the image callback runs, and the text-binding methods read them. The
 * Calendar created in renderConfig is handed on and mutated by bindCalendar and addWeekRows as a
 * running cursor over the grid cells.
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
import app.factory.WidgetRenderer
import app.image.ImageInfo
import app.image.ImageLoader
import app.image.TypefaceLoader
import dranotia.BitmapUtils
import dranotia.LocaleStrings
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.HollowTextView
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.tool.commonlib.utils.GsonUtils
import java.util.Calendar

open class CalendarGridWidget3(context: Context, tag: String) : WidgetRenderer(context, tag) {
    /**
     * Corner radius in pixels, used both when requesting the rounded background bitmap and for the
     * PaintDrawable fallback when no background image is set.
     */
    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.dimenId2131165356)

    /**
     * 获取星期几的短名称。
     *
     * 使用本地化字符串库返回星期的缩写形式。
     *
     * @return 星期几的缩写名称数组
     */
    open val weekdayShortNames: Array<String> = LocaleStrings.longWeekdayNames

    /**
     * 获取完整的星期几名称。
     *
     * 使用本地化字符串库返回星期的完整名称。
     *
     * @return 星期几的完整名称数组
     */
    open val weekdayNames: Array<String> = LocaleStrings.weekdayShortNames

    /**
     * 获取完整的月份名称。
     *
     * 使用本地化字符串库返回月份的完整名称。
     *
     * @return 月份完整名称数组
     */
    private val monthNames: Array<String> = LocaleStrings.monthNames
    /**
     * Number of week rows drawn: 6 rows × 7 cells = 42 cells, enough for any month, since a 31-day
     * month whose first falls on a Saturday spans six Sunday-started weeks.
     */
    private var weekRows = 6

    /**
     * 自定义字体样式。
     *
     * 该字体会用于日历中的月份、星期、日期等文字显示。
     */
    private var typeface: Typeface = Typeface.DEFAULT

    /**
     * 字体颜色，使用颜色整数表示。
     *
     * 默认为 0xFFFFFF。
     */
    private var textColor: Int = 0xFFFFFF

    /**
     * 加载并渲染日历的内容到 RemoteViews 中。
     *
     * 根据传入的 JSON 配置数据，构造日历 UI 并转换为 Bitmap，交给系统桌面 Widget 使用。
     *
     * @param jsonString JSON 格式的配置字符串
     * @param onComplete 渲染完成后的回调，返回对应的视图 id、更新间隔和 RemoteViews
     */
    override fun loadWidgetData(
        jsonString: String,
        onComplete: (
            appWidgetId: Int,
            updateIntervalMillis: Long,
            remoteViews: RemoteViews
        ) -> Unit
    ) {
        // Inflated without a parent because the view is never attached; it is only filled in and
        // passed to BitmapUtils.viewToBitmap.
        val layout: View = LayoutInflater.from(context).inflate(R.layout.layoutId2131558736, null)
        val calendarConfig: BlueskyCalendarConfig? =
            GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)
        // The lambda runs only after the async image load completes; if the JSON parses to null,
        // renderConfig does nothing and onComplete is never called.
        renderConfig(calendarConfig, layout) {
            val remoteViews = RemoteViews(context.packageName, R.layout.layoutId2131558481)
            // If no bitmap is produced, the RemoteViews is still delivered, just without the image
            // set.
            BitmapUtils.viewToBitmap(cellWidth, cellHeight, layout, tag)?.let {
                remoteViews.setImageViewBitmap(R.id.viewId2131362914, it)
            }
            // Requests a refresh every 60 * 1000 = 60,000 ms so the highlighted day and labels
            // follow the clock.
            onComplete(R.id.viewId2131363997, 60 * 1000L, remoteViews)
        }
    }

    /**
     * 渲染完整配置的日历部件。
     *
     * 包括背景、边框、标题、文字样式、月份和日期信息。
     *
     * @param config 日历配置对象
     * @param view 要渲染的根视图
     * @param onFinish 渲染完成后的回调
     */
    private fun renderConfig(
        config: BlueskyCalendarConfig?,
        view: View,
        onFinish: () -> Unit
    ) {
        // This one Calendar supplies today's fields here and is then reused as the grid cursor in
        // bindCalendar, so these values must be read before that call moves it.
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        // Day of year, not day of month, is what addWeekRows compares to find today's cell.
        val dayOfYear = cal.get(Calendar.DAY_OF_YEAR)
        val today = cal.get(Calendar.DAY_OF_MONTH)
        val weekday = cal.get(Calendar.DAY_OF_WEEK)

        config?.apply {
            textColor = getFontColor()
            typeface = TypefaceLoader.loadTypeface(context, fontFamilyPath)
            // Both images are requested at cellWidth by cellHeight, the same size as the final
            // snapshot; only the background gets the rounded corners.
            val listOf = listOf(
                ImageInfo(backgroundImage, cellWidth, cellHeight, cornerRadius),
                ImageInfo(borderImage, cellWidth, cellHeight)
            )
            // Bitmaps come back keyed by the image path strings above, so the apply methods look
            // them up with the same config fields; onFinish comes last because the snapshot in
            // loadWidgetData must see the fully populated layout.
            ImageLoader.loadImagesAsync(context, listOf) { data: Map<String, Bitmap?> ->
                applyBackgroundImage(view, this, data)
                applyBorderImage(view, this, data)
                bindMonthLabels(view, weekday, today)
                bindCalendar(cal, month, year, view, dayOfYear)
                onFinish()
            }
        }
    }

    private fun applyBackgroundImage(
        view: View,
        calendarConfig: BlueskyCalendarConfig,
        bitmapMap: Map<String, Bitmap?>,
    ) {
        val imageView: ImageView? = view.findViewById<ImageView>(R.id.viewId2131362846)
        if (imageView != null) {
            // With a background image, its decoded bitmap is shown and the background cleared;
            // otherwise a rounded fill in the config's background color is used and the bitmap
            // cleared, so only one of the two shows.
            if (!TextUtils.isEmpty(calendarConfig.backgroundImage)) {
                imageView.setImageBitmap(bitmapMap[calendarConfig.backgroundImage])
                imageView.background = null
            } else {
                val paintDrawable = PaintDrawable(calendarConfig.getBgColor())
                paintDrawable.setCornerRadius(cornerRadius.toFloat())
                imageView.background = paintDrawable
                imageView.setImageBitmap(null)
            }
        }
    }

    private fun applyBorderImage(
        view: View,
        calendarConfig: BlueskyCalendarConfig,
        bitmapMap: Map<String, Bitmap?>,
    ) {
        // Looked up by the border path; a missing entry yields null, which leaves the image empty.
        view.findViewById<ImageView>(R.id.wxq23gap)?.setImageBitmap(
            bitmapMap[calendarConfig.borderImage]
        )
    }

    private fun bindMonthLabels(
        view: View,
        weekday: Int,
        today: Int,
    ) {
        val tv_weekday: TextView? = view.findViewById<TextView>(R.id.viewId2131363981)
        if (tv_weekday != null) {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so weekday - 1 gives indices 0..6;
            // a Wednesday is 4 and reads index 3.
            tv_weekday.setText(weekdayShortNames[weekday - 1])
            tv_weekday.setTextColor(textColor)
        }
        val dayLabel: TextView? = view.findViewById<TextView>(R.id.viewId2131362605)
        val tv_date = dayLabel
        if (tv_date != null) {
            tv_date.setText(today.toString())
            tv_date.setTypeface(typeface)
            tv_date.setTextColor(textColor)
        }
    }

    private fun bindCalendar(
        calendar: Calendar,
        month: Int,
        year: Int,
        view: View,
        today: Int,
    ) {
        // Moves the cursor to the first of the month; month and year are set to the values read
        // earlier from this same instance.
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.MONTH] = month
        calendar[Calendar.YEAR] = year
        // Steps back to the Sunday on or before the first: if the first is a Wednesday
        // (DAY_OF_WEEK 4), it adds 1 - 4 = -3 days, landing in the previous month; if the first is
        // a Sunday, it adds 0.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar[Calendar.DAY_OF_WEEK])

        view.findViewById<TextView?>(R.id.viewId2131363202)?.apply {
            // Calendar.MONTH is zero-based (0..11), so it indexes monthNames directly.
            text = LocaleStrings.monthNames[month].toString()
            setTextColor(textColor)
        }
        val calendarView = view.findViewById<LinearLayout>(R.id.viewId2131362509)
        // Cleared first so the header row and the week rows are the only children, in that order.
        calendarView.removeAllViews()
        addWeekdayRow(calendarView)
        addWeekRows(calendarView, calendar, month, year, today)
    }

    /**
     * Read from resources on every access; serves as both the image decode size and the snapshot
     * size.
     */
    private val cellWidth: Int
        private get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    private val cellHeight: Int
        private get() = context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)

    private fun addWeekdayRow(dateContainer: LinearLayout) {
        val inflate = LayoutInflater.from(context).inflate(R.layout.layoutId2131558742, dateContainer, false)
        val tableRow = inflate as ViewGroup
        // Seven header cells at indices 0..6, matching the Sunday-first columns that addWeekRows
        // lays out.
        for (i in 1..7) {
            LayoutInflater.from(context).inflate(R.layout.layoutId2131558719, tableRow, false).apply {
                findViewById<TextView?>(android.R.id.text1)?.apply {
                    text = weekdayNames[i - 1]
                    setTextColor(textColor)
                }
                tableRow.addView(this)
            }
        }
        dateContainer.addView(tableRow)
    }

    private fun addWeekRows(
        dateContainer: LinearLayout,
        calendar: Calendar,
        month: Int,
        year: Int,
        today: Int,
    ) {
        // Each row consumes seven days from the cursor, so after six rows it has advanced 42 days
        // from the starting Sunday.
        repeat(weekRows) {
            val inflate = LayoutInflater.from(context).inflate(
                R.layout.layoutId2131558744,
                dateContainer, false
            )
            val tableRow = inflate as ViewGroup
            repeat(7) {
                // Leading and trailing days from neighbouring months fail this check; they get the
                // plain layout with no day number set.
                val isCurrentMonth = calendar[Calendar.MONTH] == month
                // Today needs the same year, the displayed month and a day of year equal to the
                // one read in renderConfig.
                val isToday =
                    calendar[Calendar.YEAR] == year && isCurrentMonth && calendar[Calendar.DAY_OF_YEAR] == today
                // Picks the cell layout: a highlighted one for today, a normal one for other days
                // of this month, and a third for days outside it.
                val id = when {
                    isToday -> R.layout.layoutId2131558723
                    isCurrentMonth -> R.layout.layoutId2131558716
                    else -> R.layout.layoutId2131558714
                }
                LayoutInflater.from(context).inflate(id, tableRow, false).apply {
                    if (isCurrentMonth) {
                        val text1 = findViewById<TextView>(android.R.id.text1)
                        text1?.apply {
                            text = calendar[Calendar.DAY_OF_MONTH].toString()
                            setTypeface(this@CalendarGridWidget3.typeface)
                            setTextColor(textColor)
                        }
                        // Today's layout is expected to hold a HollowTextView as text1; its hollow
                        // background is painted in the text color to mark the day.
                        if (isToday) {
                            (findViewById(android.R.id.text1) as HollowTextView)
                                .setHollowBackgroundColor(textColor)
                        }
                    }
                    tableRow.addView(this)
                }
                // Advancing after every cell makes the cursor walk the grid; Calendar rolls month
                // and year over on its own.
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            dateContainer.addView(tableRow)
        }
    }

    companion object {
        const val maxWeeks = 8
    }
}
