/*
 * Renders the current month as a calendar grid into a bitmap for an app widget. loadWidgetData
 * inflates an offscreen layout and parses the JSON config, then applyConfig sets the font color
 * and typeface and loads the background and border images asynchronously. When the images arrive,
 * the background, border, month title, weekday header and a rowCount-by-7 day grid are bound, and
 * the whole view is drawn into a bitmap inside a RemoteViews. One Calendar instance is walked
 * forward a day per cell, so cells must be built in row-then-column order. Subclasses can change
 * layouts, sizes, names, row count and per-cell binding through the open members.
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
import com.selsator.livewallpaper.widget.widgets.calendar.data.CellLayout
import com.tool.commonlib.utils.GsonUtils
import java.util.Calendar

open class CalendarGridWidget(
    context: Context,
    tag: String
) : WidgetRenderer(context, tag) {

    /**
     * Read from resources on every call. Together with getCellWidth, it sets the pixel size of the
     * captured bitmap and of both image requests, not of a single cell.
     */
    open fun getCellHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.k8h6j)
    }

    open fun getCellWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.nazj0hvq)
    }

    open val monthNames = LocaleStrings.monthNames
    open val weekdayNames = LocaleStrings.weekdayShortNames

    /**
     * Six rows of seven give 42 cells. That covers a 31-day month whose 1st falls on Saturday,
     * which needs 6 leading days plus 31, or 37 cells.
     */
    open var rowCount: Int = 6
    /**
     * Overwritten from the config in applyConfig before any text is bound.
     */
    open var fontColor = 0xFFFFFF
    open var typeface: Typeface = Typeface.DEFAULT

    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.z7f1v)

    open fun getLayoutId(): Int {
        return R.layout.z1nr9sZ0b8d
    }

    /**
     * Indexed by CellLayout ordinals, so the order of this array must follow that enum's
     * declaration order. An override returning a shorter array fails with an index error when a
     * missing ordinal is used.
     */
    open fun getCellLayoutIds(): IntArray {
        return intArrayOf(
            R.layout.yjlk,
            R.layout.ondwp,
            R.layout.txryzoi0l93c,
            R.layout.d3s2rntwkbq,
            R.layout.tn0Z1xjus2q
        )
    }


    override fun loadWidgetData(jsonString: String, onComplete: (Int, Long, RemoteViews) -> Unit) {
        val layoutView: View = LayoutInflater.from(context).inflate(getLayoutId(), null)
        val config = GsonUtils.fromJsonClass(jsonString, BlueskyCalendarConfig::class.java)
        applyConfig(config, layoutView) {
            val views = RemoteViews(context.packageName, R.layout.r9an0ulcji8)
            val captured = BitmapUtils.viewToBitmap(getCellWidth(), getCellHeight(), layoutView, tag)
            // If capture returns null, the RemoteViews is still passed to onComplete, just without
            // an image. 60000 is passed through unchanged.
            captured?.let {
                views.setImageViewBitmap(R.id.uzeki, it)
            }
            onComplete.invoke(R.id.rgt05cmx2f39, 60000, views)
        }
    }

    /**
     * Today's year, month and day of year are read before the images load, so the grid marks the
     * date as of this call. With a null config nothing is loaded and onComplete is never invoked,
     * so loadWidgetData delivers nothing.
     */
    private fun applyConfig(config: BlueskyCalendarConfig?, layoutView: View, onComplete:()->Unit) {
        val calendar  =  Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        config?.let {
            this.fontColor = it.getFontColor()
            this.typeface = TypefaceLoader.loadTypeface(context, it.fontFamilyPath)
            val imageList = listOf(
                ImageInfo(it.backgroundImage, getCellWidth(), getCellHeight(), cornerRadius),
                ImageInfo(it.borderImage, getCellWidth(), getCellHeight())
            )
            // Bitmaps come back keyed by the path strings given here. A path with no entry in the
            // map reads as null in the binders.
            ImageLoader.loadImagesAsync(context, imageList) { images ->
                bindBackground(layoutView, it, images)
                bindBorderImage(layoutView, images, it)
                fillGrid(calendar, month, year, layoutView, dayOfYear)
                onComplete.invoke()
            }
        }
    }

    /**
     * An empty background path falls back to a rounded PaintDrawable in the config background
     * colour and clears the bitmap. Otherwise the bitmap is shown and the background is removed,
     * so the two never stack.
     */
    private fun bindBackground(layoutView: View, it: BlueskyCalendarConfig, images: Map<String, Bitmap?>) {
        layoutView.findViewById<ImageView>(R.id.u0xwv7sma2)?.let { imageView ->
            if (!TextUtils.isEmpty(it.backgroundImage)) {
                imageView.setImageBitmap(images[it.backgroundImage])
                imageView.background = null
            } else {
                val bg = PaintDrawable(it.getBgColor())
                bg.setCornerRadius(cornerRadius.toFloat())
                imageView.background = bg
                imageView.setImageBitmap(null)
            }
        }
    }

    private fun fillGrid(calendar: Calendar, month: Int, year: Int, layoutView: View, dayOfYear: Int) {
        // Pins the calendar to the 1st of the current month before the walk back. DAY_OF_WEEK runs
        // from 1 for Sunday, so a 1st on Wednesday (4) moves back 3 days to Sunday, and the grid
        // always opens on a Sunday.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        // Step back to the first day of the week that contains the 1st of the month
        calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DAY_OF_WEEK))
        bindMonthTitle(layoutView, month)
        val calendarView = layoutView.findViewById<LinearLayout>(R.id.it5a0pz2)
        // Removes any children already in the inflated container, so only the header and the
        // generated rows remain.
        calendarView.removeAllViews()
        addWeekdayHeader(calendarView)
        fillRows(calendarView, calendar, month, year, dayOfYear)
    }

    private fun bindMonthTitle(layoutView: View, month: Int) {
        layoutView.findViewById<TextView>(R.id.hrd)?.apply {
            text = monthNames[month]
            typeface = this@CalendarGridWidget.typeface
            setTextColor(fontColor)
        }
    }

    open fun addWeekdayHeader(calendarView: LinearLayout) {
        val row = LayoutInflater.from(context)
            .inflate(
                getCellLayoutIds()[CellLayout.ROW_HEADER.ordinal],
                calendarView,
                false
            ) as ViewGroup
        // The seven header cells take weekdayNames[0] to [6] in order. They line up with the
        // Sunday-first grid only if that list starts at Sunday.
        for (i in 1..7) {
            val cell = LayoutInflater.from(context)
                .inflate(getCellLayoutIds()[CellLayout.CELL_HEADER.ordinal], row, false)
            cell.findViewById<TextView>(android.R.id.text1)?.apply {
                text = weekdayNames[i - 1]
                setTextColor(fontColor)
            }
            row.addView(cell)
        }
        calendarView.addView(row)
    }

    private fun fillRows(
        calendarView: LinearLayout,
        calendar: Calendar,
        month: Int,
        year: Int,
        dayOfYear: Int
    ) {
        // Each row adds seven cells, and every cell advances the shared calendar by one day.
        for (row in 0 until rowCount) {
            val dayRow =
                LayoutInflater.from(context).inflate(R.layout.sz9ko5cab8, calendarView, false) as ViewGroup
            for (col in 0 until 7) {
                addDayCell(calendar, month, year, dayOfYear, dayRow, col)
            }
            calendarView.addView(dayRow)
        }
    }

    private fun addDayCell(
        calendar: Calendar,
        month: Int,
        year: Int,
        dayOfYear: Int,
        dayRow: ViewGroup,
        col: Int
    ) {
        // Reads the shared calendar's current date, chooses the today, in-month or other-day
        // layout, then advances the calendar one day for the next call.
        val dayMonth = calendar.get(Calendar.MONTH)
        val dayYear = calendar.get(Calendar.YEAR)
        val dayMonthValue = dayMonth == month
        // Today needs a matching year, month and day of year. Days before or after the current
        // month fall to CELL_DAY.
        val isDayOfYear = dayYear == year && dayMonthValue && calendar.get(Calendar.DAY_OF_YEAR) == dayOfYear
        var dayLayout =
            getCellLayoutIds()[CellLayout.CELL_DAY.ordinal]
        if (isDayOfYear) {
            dayLayout = getCellLayoutIds()[CellLayout.CELL_TODAY.ordinal]
        } else if (dayMonthValue) {
            dayLayout =
                getCellLayoutIds()[CellLayout.CELL_DAY_IN_MONTH.ordinal]
        }
        val cell = LayoutInflater.from(context).inflate(dayLayout, dayRow, false)
        bindCell(dayMonthValue, cell, calendar, isDayOfYear, col)
        dayRow.addView(cell)
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * Only in-month cells get text, so leading and trailing days keep whatever the CELL_DAY layout
     * shows. For today, text1 is fetched as a HollowTextView and used without a null check, so the
     * today layout must supply that type.
     */
    open fun bindCell(
        dayMonthValue: Boolean,
        cellView: View,
        cal: Calendar,
        isToday: Boolean,
        col: Int
    ) {
        if (dayMonthValue) {
            cellView.findViewById<TextView>(android.R.id.text1)?.apply {
                text = cal.get(Calendar.DAY_OF_MONTH).toString()
                typeface = this@CalendarGridWidget.typeface
                setTextColor(fontColor)
            }
            if (isToday) {
                cellView.findViewById<HollowTextView>(android.R.id.text1)
                    .setHollowBackgroundColor(fontColor)
            }
        }
    }

    /**
     * Sets whatever the map holds for the border path. A null value clears the image view.
     */
    private fun bindBorderImage(
        layoutView: View,
        images: Map<String, Bitmap?>,
        it: BlueskyCalendarConfig
    ) {
        layoutView.findViewById<ImageView>(R.id.wxq23gap)
            ?.setImageBitmap(images[it.borderImage])
    }
}
