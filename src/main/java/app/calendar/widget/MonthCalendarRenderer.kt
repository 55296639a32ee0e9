/*
 * Renders a month calendar widget off-screen. loadWidgetData parses the JSON config, and
 * loadConfigAndBind stores its font color and typeface in shared fields and then loads the
 * background and border images asynchronously. The load callback paints the background, border,
 * header labels and a weekday-headed grid of week rows; the finished layout is then drawn into a
 * bitmap inside RemoteViews. The grid is built by walking one Calendar forward a day per cell, so
 * addWeekRows and addDayCell must run in order on the calendar that fillCalendarGrid positioned.
 * Subclasses change names, layouts, row count and cell styling through the open members.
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
import dranotia.BitmapUtils
import dranotia.LocaleStrings
import app.factory.WidgetRenderer
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.HollowTextView
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyCalendarConfig
import com.selsator.livewallpaper.widget.widgets.calendar.data.CellLayout
import com.tool.commonlib.utils.GsonUtils
import java.util.Calendar

/**
 * Base renderer for calendar home-screen widgets that draws the current month as week rows,
 * together with the month name, day of month and weekday, and renders it into RemoteViews.
 */
open class MonthCalendarRenderer(context: Context, tag: String) : WidgetRenderer(context, tag) {

    /**
     * Six rows of seven cells give 42 days, which is enough for any month: a 31-day month whose
     * 1st falls in the last column fills 6 + 31 = 37 cells.
     */
    protected open val weekRowCount: Int = 6

    protected open val monthNames: Array<String> = LocaleStrings.monthNames

    protected open val weekdayNames: Array<String> = LocaleStrings.weekdayShortNames

    protected open val longWeekdayNames: Array<String> = LocaleStrings.longWeekdayNames

    protected open val layoutResId: Int = R.layout.mf13t5y9zb2

    protected open val cellWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.nazj0hvq)

    protected open val cellHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.k8h6j)

    /**
     * Every lookup into this array uses a CellLayout ordinal, so each layout's position here must
     * match the ordinal of the constant it serves.
     */
    protected open val cellLayoutIds: IntArray
        get() = intArrayOf(
            R.layout.ud7zxhr2e,
            R.layout.hZb6fc70,
            R.layout.oty3hnz1uj,
            R.layout.d3s2rntwkbq,
            R.layout.urtdwz4q26g,
        )

    /**
     * Shared with the image-load callback and with subclasses; loadConfigAndBind overwrites it and
     * typeface from the config before any cell is styled.
     */
    protected var fontColor: Int = 0xFFFFFF

    protected var typeface: Typeface = Typeface.DEFAULT

    private val cornerRadius: Int = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    private fun applyBackground(
        layout: View,
        config: BlueskyCalendarConfig,
        imagePaths: Map<String, Bitmap?>
    ) {
        val calendarWidget = layout.findViewById<ImageView?>(R.id.u0xwv7sma2)
        if (calendarWidget != null) {
            // A non-empty image path wins over the color, and the bitmap, which may be null, is
            // looked up by that path in the loaded map; each branch clears what the other sets, so
            // only the image or the rounded color shows.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                calendarWidget.setImageBitmap(imagePaths[config.backgroundImage] as Bitmap?)
                calendarWidget.background = null
            } else {
                val background = PaintDrawable(config.getBgColor())
                background.setCornerRadius(cornerRadius.toFloat())
                calendarWidget.background = background
                calendarWidget.setImageBitmap(null)
            }
        }
    }

    private fun applyBorderImage(
        layout: View,
        imagePaths: Map<String, Bitmap?>,
        config: BlueskyCalendarConfig
    ) {
        val borderImage = layout.findViewById<ImageView?>(R.id.wxq23gap)
        if (borderImage != null) {
            borderImage.setImageBitmap(imagePaths[config.borderImage] as Bitmap?)
        }
    }

    private fun fillCalendarGrid(
        calendar: Calendar,
        month: Int,
        year: Int,
        layout: View,
        todayDoy: Int
    ) {
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        val firstDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // Steps back to the start of the week. If the 1st is a Wednesday, DAY_OF_WEEK is 4 and the
        // calendar moves 1 − 4 = −3 days to the preceding Sunday, so the first grid cell is always
        // a Sunday.
        calendar.add(Calendar.DATE, 1 - firstDayOfWeek)

        bindHeaderLabels(layout)

        val calendarView = layout.findViewById<LinearLayout>(R.id.it5a0pz2)
        // Clears earlier children so a second bind does not append another header and grid.
        calendarView.removeAllViews()
        addWeekdayHeader(calendarView)
        addWeekRows(calendarView, calendar, month, year, todayDoy)
    }

    protected fun addWeekRows(
        calendarView: LinearLayout,
        calendar: Calendar,
        month: Int,
        year: Int,
        todayDoy: Int
    ) {
        // The calendar is advanced inside addDayCell, so each row continues where the previous one
        // stopped; after the loop it sits weekRowCount × 7 days past the grid start.
        for (row in 0..<weekRowCount) {
            val rowContainer = LayoutInflater.from(context).inflate(
                R.layout.sz9ko5cab8, calendarView, false
            ) as ViewGroup
            for (col in 0..6) {
                addDayCell(calendar, month, year, todayDoy, rowContainer, col)
            }
            calendarView.addView(rowContainer)
        }
    }

    protected open fun addWeekdayHeader(calendarView: LinearLayout) {
        val headerRow = LayoutInflater.from(context).inflate(
            cellLayoutIds[CellLayout.ROW_HEADER.ordinal], calendarView, false
        ) as ViewGroup

        for (i in 1..7) {
            val headerCell = LayoutInflater.from(context).inflate(
                cellLayoutIds[CellLayout.CELL_HEADER.ordinal], headerRow, false
            )
            val label = headerCell.findViewById<TextView?>(android.R.id.text1)
            if (label != null) {
                // weekdayNames must hold at least seven entries, with index 0 labelling the Sunday
                // column the grid starts with.
                label.text = weekdayNames[i - 1]
                label.setTextColor(fontColor)
            }
            headerRow.addView(headerCell)
        }
        calendarView.addView(headerRow)
    }

    protected fun addDayCell(
        calendar: Calendar,
        month: Int,
        year: Int,
        today: Int,
        rowContainer: ViewGroup,
        dayIndex: Int
    ) {
        // A cell counts as today only when year, month and day of year all match. Padding days
        // from neighbouring months get CELL_DAY, and other in-month days get CELL_DAY_IN_MONTH.
        val isCurrentMonth = calendar.get(Calendar.MONTH) == month
        val isToday = calendar.get(Calendar.YEAR) == year
                && isCurrentMonth
                && calendar.get(Calendar.DAY_OF_YEAR) == today
        val cellLayout = if (isToday) cellLayoutIds[CellLayout.CELL_TODAY.ordinal]
        else if (isCurrentMonth) cellLayoutIds[CellLayout.CELL_DAY_IN_MONTH.ordinal]
        else cellLayoutIds[CellLayout.CELL_DAY.ordinal]

        val cell = LayoutInflater.from(context).inflate(cellLayout, rowContainer, false)
        styleCellView(isCurrentMonth, cell, calendar, isToday, dayIndex)
        rowContainer.addView(cell)
        // Advancing only after the cell is added leaves the calendar on the next cell's date for
        // the following call.
        calendar.add(Calendar.DATE, 1)
    }

    protected open fun styleCellView(
        isCurrentMonth: Boolean,
        cellView: View,
        day: Calendar,
        isToday: Boolean,
        col: Int
    ) {
        // Padding days outside the month get no text, typeface or color here and keep whatever
        // their layout defines.
        if (isCurrentMonth) {
            val tv = cellView.findViewById<TextView?>(android.R.id.text1)
            if (tv != null) {
                tv.text = day.get(Calendar.DAY_OF_MONTH).toString()
                tv.typeface = typeface
                tv.setTextColor(fontColor)
            }
            if (isToday) {
                // Today's layout must use a HollowTextView for text1, because this lookup is
                // treated as non-null of that type.
                val tvTOD = cellView.findViewById<HollowTextView>(android.R.id.text1)
                tvTOD.setHollowBackgroundColor(fontColor)
            }
        }
    }

    protected fun bindHeaderLabels(layout: View) {
        // Reads the date from a fresh Calendar, since the grid calendar has already been moved to
        // the week start. monthNames is indexed by the zero-based MONTH, and longWeekdayNames by
        // DAY_OF_WEEK − 1, with Sunday at 0.
        val cal = Calendar.getInstance()
        val month = cal.get(Calendar.MONTH)
        val day = cal.get(Calendar.DAY_OF_MONTH)
        val dayOfWeek = cal.get(Calendar.DAY_OF_WEEK)

        val monthNameTv = layout.findViewById<TextView?>(R.id.lh)
        if (monthNameTv != null) {
            monthNameTv.text = monthNames[month]
            monthNameTv.typeface = typeface
            monthNameTv.setTextColor(fontColor)
        }

        val dayNumTv = layout.findViewById<TextView?>(R.id.ap5wt)
        if (dayNumTv != null) {
            dayNumTv.text = day.toString()
            dayNumTv.typeface = typeface
            dayNumTv.setTextColor(fontColor)
        }

        val dayNameTv = layout.findViewById<TextView?>(R.id.cmtweof)
        if (dayNameTv != null) {
            dayNameTv.text = longWeekdayNames[dayOfWeek - 1]
            dayNameTv.typeface = typeface
            dayNameTv.setTextColor(fontColor)
        }
    }

    private fun loadConfigAndBind(
        config: BlueskyCalendarConfig?,
        layout: View,
        onRefresh: () -> Unit
    ) {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val todayDoy = calendar.get(Calendar.DAY_OF_YEAR)

        // With a null config nothing is loaded and onRefresh never runs, so loadWidgetData's
        // onComplete is not invoked.
        if (config != null) {
            this.fontColor = config.getFontColor()
            this.typeface = TypefaceLoader.loadTypeface(this.context, config.fontFamilyPath)

            // Both images are requested at the cell size, but only the background gets the corner
            // radius; the callback then finds each one by its path.
            val images: MutableList<ImageInfo> = mutableListOf(
                ImageInfo(config.backgroundImage, cellWidth, cellHeight, cornerRadius),
                ImageInfo(config.borderImage, cellWidth, cellHeight)
            )
            // All binding waits until this callback, and onRefresh runs last, so the layout is
            // complete before loadWidgetData captures it.
            ImageLoader.loadImagesAsync(context, images) { imagePaths: Map<String, Bitmap?> ->
                applyBackground(layout, config, imagePaths)
                applyBorderImage(layout, imagePaths, config)
                fillCalendarGrid(calendar, month, year, layout, todayDoy)
                onRefresh.invoke()
            }
        }
    }

    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        // Inflated without a parent because it is only drawn into a bitmap and never attached.
        val layout = LayoutInflater.from(this.context).inflate(layoutResId, null)
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)

        loadConfigAndBind(config, layout) {
            val views = RemoteViews(this@MonthCalendarRenderer.context.getPackageName(), R.layout.r9an0ulcji8)
            // A fixed value handed to onComplete as its Long argument.
            val currentTime = 60000.toLong()
            val viewBitmap =
                BitmapUtils.viewToBitmap(this.cellWidth, this.cellHeight, layout, this.tag)
            // When no bitmap comes back, the RemoteViews are still delivered, just without the
            // image set.
            if (viewBitmap != null) {
                views.setImageViewBitmap(R.id.uzeki, viewBitmap)
            }

            onComplete.invoke(R.id.rgt05cmx2f39, currentTime, views)
        }
    }
}
