package com.selsator.livewallpaper.widget.widgets.calendar.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.HollowTextView
import java.util.Calendar
import dranotia.LocaleStrings

/**
 * Displays a month calendar grid with week headers and today's day highlighted.
 */
class CalendarView(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    /** Height scale applied to cells when all six rows are visible. */
    private var scale = 1f
    /** Alpha applied to days of the current month that are already past. */
    private var pastDayAlpha = 0.5f

    private var cellWidth = DensityUtils.dpToPx(24f).toFloat()
    private var cellHeight = DensityUtils.dpToPx(21f).toFloat()

    private var weekHeaderWidth = DensityUtils.dpToPx(24f).toFloat()
    private var weekHeaderHeight = DensityUtils.dpToPx(16f).toFloat()

    private var weekTextSize = DensityUtils.spToPx(10f)
    private var dayTextSize = DensityUtils.spToPx(11f)

    private var cornerRadius = 0f
    private var selectedWidth = DensityUtils.dpToPx(13f).toFloat()
    private var selectedHeight = DensityUtils.dpToPx(13f).toFloat()

    private var weekTextColor = Color.BLACK
    private var dayTextColor = Color.BLACK
    /** Overrides the configured text colors when set. */
    private var customColor: Int? = null
    private var selectedColor = Color.BLACK

    private var selectBackground: BitmapDrawable? = null

    /** Selects which set of weekday names is shown in the header. */
    private var isChineseWeek: Boolean = false

    /** True when the current month needs all six rows. */
    private var allRowsVisible: Boolean = false

    private val rowCount = 6
    private var typeface: Typeface = Typeface.DEFAULT
    private val rowViewList = ArrayList<ViewGroup>()
    /** Weekday header views keyed by day index 1..7. */
    private val weekDayViewMap = HashMap<Int, View>()
    /** Day cell views indexed by row, then column. */
    private val cellViewList = ArrayList<ArrayList<View>>()

    private val headerRowView: ViewGroup by lazy {
        LayoutInflater.from(context).inflate(weekRowLayout, this, false) as ViewGroup
    }

    open val cellDayLayout: Int get() = R.layout.cell_day_layout

    open val weekDayLayout: Int get() = R.layout.cell_week_layout

    open val rowLayout: Int get() = R.layout.day_row_layout

    open val weekRowLayout: Int get() = R.layout.week_row_layout

    init {
        initViews(attrs)
    }

    /** Initializes views and state for the widget.
     * @param attrs the attrs value.
     */
    fun initViews(attrs: AttributeSet?) {
        orientation = VERTICAL
        // Attributes must be read before inflation and refresh so the sizes and colors apply.
        // Inflation must come before refresh because setDays indexes rowViewList and cellViewList.
        readAttributes(attrs)
        inflateViews()
        refresh()
    }

    /** Applies text, color, typeface and visibility updates to a text view; null values are skipped.
     * @param textView the textView value.
     * @param text the text value.
     * @param color the color value, defaulting to null.
     * @param typeface the typeface value, defaulting to null.
     * @param visibility the visibility value, defaulting to null.
     */
    fun applyTextStyle(
        textView: TextView?,
        text: String? = null,
        color: Int? = null,
        typeface: Typeface? = null,
        visibility: Int? = null
    ) {
        textView?.apply {
            text?.let { this.text = it }
            color?.let { setTextColor(it) }
            typeface?.let { this.typeface = it }
            visibility?.let { this.visibility = it }
        }
    }

    /** Updates the text color and typeface and rebuilds the calendar.
     * @param color the color value.
     * @param typeface the typeface value.
     */
    fun updateTextStyle(color: Int?, typeface: Typeface?) {
        customColor = color
        typeface?.let { this.typeface = it }
        // The header and rows are reused. They must be detached from this layout before refresh
        // adds them back, because adding a view that still has a parent throws.
        this.removeAllViews()
        refresh()
    }

    /** Fills the day rows, starting from the Sunday on or before the first of the month.
     * @param weekLayout the weekLayout value.
     */
    private fun setDays(weekLayout: LinearLayout) {
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        // This is the day of the year, not the day of the month. Every comparison below is against
        // DAY_OF_YEAR.
        val currentDay = calendar.get(Calendar.DAY_OF_YEAR)
        // This moves to the first of the month and then sets the month and year back to the values
        // read above.
        calendar.set(Calendar.DATE, 1)
        calendar.set(Calendar.MONTH, currentMonth)
        calendar.set(Calendar.YEAR, currentYear)
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this steps back to the Sunday that
        // starts the grid. For example, if the first of the month is a Wednesday (4), it moves
        // back 3 days. If the first is a Sunday, it does not move.
        calendar.add(Calendar.DATE, 1 - calendar.get(Calendar.DAY_OF_WEEK))
        for (i in 0 until rowCount) {
            val rowView = rowViewList[i]
            // Visibility is reset because an earlier pass may have hidden the sixth row.
            rowView.visibility = View.VISIBLE
            // Cell views are reused, so they must be detached from the row before being added
            // again.
            rowView.removeAllViews()
            for (j in 0 until 7) {
                bindDayCell(calendar, currentMonth, currentYear, currentDay, i, j, rowView)
            }
            weekLayout.addView(rowView)
        }
    }

    /** Binds one day cell and advances the calendar by one day.
     * @param cal the cal value.
     * @param currentMonth the currentMonth value.
     * @param currentYear the currentYear value.
     * @param currentDay the currentDay value.
     * @param row the row value.
     * @param col the col value.
     * @param rowView the rowView value.
     */
    fun bindDayCell(cal: Calendar, currentMonth: Int, currentYear: Int, currentDay: Int, row: Int, col: Int, rowView: ViewGroup) {
        // The configured scale is applied only when all six rows are shown. Otherwise cells keep
        // their base size.
        val scale = if (allRowsVisible) this.scale else 1f
        val isSameMonth = cal.get(Calendar.MONTH) == currentMonth
        // The year and month checks stop a cell from an adjacent month, including one across a
        // year boundary, from being treated as today.
        val isCurrentDay = cal.get(Calendar.YEAR) == currentYear && isSameMonth && cal.get(Calendar.DAY_OF_YEAR) == currentDay
        val cellView = cellViewList[row][col]
        val dayView = cellView.findViewById<HollowTextView>(R.id.tvDayCell)
        when {
            isCurrentDay -> {
                dayView.apply {
                    alpha = 1.0f
                    setSelectState(true)
                    applyTextStyle(this, cal.get(Calendar.DATE).toString(), customColor, this@CalendarView.typeface)
                    // When set, the custom color overrides the highlight color for today.
                    setHollowBackgroundColor(customColor ?: selectedColor)
                    background = selectBackground
                    setBgCornerRadius(cornerRadius.toInt())
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize)
                    layoutParams?.width = (selectedWidth * scale).toInt()
                    layoutParams?.height = (selectedHeight * scale).toInt()
                }
            }
            // Days outside the current month fall through to alpha 0. They stay invisible but
            // still take up space, which keeps the columns aligned.
            isSameMonth -> {
                dayView.apply {
                    // Past days are told apart by day of year. This branch only handles cells in
                    // the current month, so that comparison is enough here.
                    alpha = if (cal.get(Calendar.DAY_OF_YEAR) < currentDay) pastDayAlpha else 1.0f
                    setSelectState(false)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize)
                    applyTextStyle(this, cal.get(Calendar.DATE).toString(), customColor ?: dayTextColor, this@CalendarView.typeface)
                }
            }
            else -> dayView.alpha = 0f
        }
        rowView.addView(cellView)
        cellView.layoutParams.width = cellWidth.toInt()
        cellView.layoutParams.height = (cellHeight * scale).toInt()
        // Each call advances the shared calendar by one day. The 6×7 loop in setDays relies on
        // this to walk 42 consecutive days, so the order of calls matters.
        cal.add(Calendar.DATE, 1)
        // The sixth row is hidden when it starts outside the current month
        if (row == 5 && col == 0 && !isSameMonth) rowView.visibility = View.GONE
    }

    /** Reads styled attributes.
     * @param attrs the attrs value.
     */
    fun readAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.CalendarView)
            scale = a.getFloat(R.styleable.CalendarView_scale, scale)
            pastDayAlpha = a.getFloat(R.styleable.CalendarView_pastDayAlpha, pastDayAlpha)
            cellWidth = a.getDimension(R.styleable.CalendarView_cellWidth, cellWidth)
            cellHeight = a.getDimension(R.styleable.CalendarView_cellHeight, cellHeight)
            weekHeaderWidth = a.getDimension(R.styleable.CalendarView_weekHeaderWidth, weekHeaderWidth)
            weekHeaderHeight = a.getDimension(R.styleable.CalendarView_weekHeaderHeight, weekHeaderHeight)
            weekTextSize = a.getDimension(R.styleable.CalendarView_weekTextSize, weekTextSize)
            dayTextSize = a.getDimension(R.styleable.CalendarView_dayTextSize, dayTextSize)
            cornerRadius = a.getDimension(R.styleable.CalendarView_cornerRadius, cornerRadius)
            selectedWidth = a.getDimension(R.styleable.CalendarView_selectedWidth, selectedWidth)
            selectedHeight = a.getDimension(R.styleable.CalendarView_selectedHeight, selectedHeight)
            weekTextColor = a.getColor(R.styleable.CalendarView_weekTextColor, weekTextColor)
            dayTextColor = a.getColor(R.styleable.CalendarView_dayTextColor, dayTextColor)
            selectedColor = a.getColor(R.styleable.CalendarView_selectedColor, selectedColor)
            // The attribute must be absent or reference a bitmap drawable. Any other drawable type
            // makes this cast throw.
            selectBackground = a.getDrawable(R.styleable.CalendarView_selectBackground) as BitmapDrawable?
            isChineseWeek = a.getBoolean(R.styleable.CalendarView_isChineseWeek, false)
        }
    }

    /** Fills the weekday header row.
     * @param calendarView the layout the header row is added to.
     */
    open fun setWeek(calendarView: LinearLayout) {
        headerRowView.removeAllViews()
        // Keys 1..7 give Sunday-first columns, matching setDays. Names are looked up at i - 1.
        for (i in 1..7) {
            val week = weekDayViewMap[i]
            week?.findViewById<TextView>(android.R.id.text1)?.let { textView ->
                applyTextStyle(textView, if (isChineseWeek) LocaleStrings.WeekdayNameProvider.chineseNames[i - 1] else LocaleStrings.WeekdayNameProvider.englishNames[i - 1], customColor ?: weekTextColor, typeface)
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekTextSize)
            }
            headerRowView.addView(week)
            week?.layoutParams?.width = weekHeaderWidth.toInt()
            week?.layoutParams?.height = weekHeaderHeight.toInt()
        }
        calendarView.addView(headerRowView)
    }

    /** Inflates the row, day cell and weekday header views. */
    fun inflateViews() {
        for (i in 0 until rowCount) {
            val rowView = LayoutInflater.from(context).inflate(rowLayout, this, false) as ViewGroup
            rowViewList.add(rowView)
            val cellViews = ArrayList<View>()
            for (j in 0 until 7) {
                val cell = LayoutInflater.from(context).inflate(cellDayLayout, rowView, false)
                cellViews.add(cell)
            }
            cellViewList.add(cellViews)
        }
        for (i in 1..7) {
            // Using headerRowView as the parent here triggers its lazy inflation. It also gives
            // each header view the layout params that setWeek later resizes.
            val week = LayoutInflater.from(context).inflate(weekDayLayout, headerRowView, false)
            weekDayViewMap[i] = week
        }
    }

    /** Rebuilds the header and day rows; rebuilds again when the number of visible rows changes the cell scale. */
    fun refresh() {
        // Exceptions are printed and swallowed, so the view can be left partly built.
        try {
            setWeek(this)
            setDays(this)
            val visibleRows = rowViewList.filter { it.visibility == VISIBLE }
            // The first pass runs with the previous flag. When the six-row state changes, the flag
            // is flipped and everything is rebuilt so cell heights use the new scale. Row
            // visibility depends only on the date, so the second pass sees the same state and the
            // recursion stops there.
            if (allRowsVisible != (visibleRows.size == rowCount)) {
                allRowsVisible = visibleRows.size == rowCount
                this.removeAllViews()
                refresh()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
