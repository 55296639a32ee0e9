/*
 * Month widget variant that labels the header with short month names and long weekday names.
 * fontColor is applied only in the first and last columns, to both day numbers and header labels,
 * while other columns keep their layout's text color. Today's cell still gets its hollow
 * background in fontColor. The header and cells are looked up through the inherited
 * getCellLayoutIds by CellLayout ordinal.
 */
package app.calendar.widget

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import dranotia.LocaleStrings
import com.selsator.livewallpaper.utils.HollowTextView
import com.selsator.livewallpaper.widget.widgets.calendar.data.CellLayout
import java.util.Calendar

class MonthCalendarView(context: Context, tag: String) : CalendarSizedWidget(context, tag) {
    private val shortMonths = LocaleStrings.shortMonthNames
    private val labels = LocaleStrings.longWeekdayNames

    override val monthNames: Array<String> get() = shortMonths

    override val weekdayNames: Array<String> get() = labels

    override fun bindCell(
        isCurrentMonth: Boolean,
        cellView: View,
        day: Calendar,
        isToday: Boolean,
        col: Int
    ){
        if (isCurrentMonth) {
            val tv = cellView.findViewById<TextView?>(android.R.id.text1)
            if (tv != null) {
                tv.text = day.get(Calendar.DAY_OF_MONTH).toString()
                tv.typeface = typeface
                // Color Saturday/Sunday
                if (col == 0 || col == 6) {
                    tv.setTextColor(fontColor)
                }
            }
            if (isToday) {
                val tvTOD = cellView.findViewById<HollowTextView>(android.R.id.text1)
                tvTOD.setHollowBackgroundColor(fontColor)
            }
        }
    }

    override fun addWeekdayHeader(calendarView: LinearLayout) {
        val headerRow = LayoutInflater.from(context).inflate(
            getCellLayoutIds()[CellLayout.ROW_HEADER.ordinal], calendarView, false
        ) as ViewGroup

        // With COLUMNS at 8, the loop runs i from 1 to 7, giving seven header cells, and
        // weekdayNames[i − 1] needs seven entries.
        for (i in 1 until COLUMNS) {
            val cell = LayoutInflater.from(context).inflate(
                getCellLayoutIds()[CellLayout.CELL_HEADER.ordinal], headerRow, false
            )
            val tv = cell.findViewById<TextView?>(android.R.id.text1)
            if (tv != null) {
                tv.text = weekdayNames[i - 1]
                // Color Saturday/Sunday
                if (i == 1 || i == 7) {
                    tv.setTextColor(fontColor)
                }
            }
            headerRow.addView(cell)
        }
        calendarView.addView(headerRow)
    }

    companion object {
        const val COLUMNS: Int = 8
    }
}
