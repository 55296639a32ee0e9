/*
 * Shows a live clock on top of CalendarHeaderWidget2 and refreshes every second. On each bind it
 * marks today in a seven-cell weekday strip, then writes the day of month, a month and day label,
 * and the current time. The strip's text cells, its icon slots and the weekday labels all share
 * one index. That index comes from Calendar.DAY_OF_WEEK − 1, so position 0 is Sunday.
 */
package app.calendar.widget

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.HollowTextView
import java.util.Calendar
import dranotia.CalendarUtil
import dranotia.LocaleStrings

open class ClockWidget(
    context: Context, tag: String
) : CalendarHeaderWidget2(context, tag) {
    private val weekLabels = LocaleStrings.weekdayShortNames
    /**
     * The order of these ids fixes which cell is highlighted on which weekday, and it must line up
     * with getWeekLabels.
     */
    val dayViewIds: List<Int>
        get() = listOf(
            R.id.viewId2131363742, R.id.viewId2131363743, R.id.viewId2131363744, R.id.viewId2131363745, R.id.viewId2131363746, R.id.viewId2131363747, R.id.viewId2131363748
        )
    val iconViewIds: List<Int>
        get() = listOf(
            R.id.viewId2131362850, R.id.viewId2131362851, R.id.viewId2131362852, R.id.viewId2131362853, R.id.viewId2131362854, R.id.viewId2131362855, R.id.viewId2131362856
        )

    /**
     * One second keeps the seconds field of the HH:mm:ss text current.
     */
    override fun getUpdateIntervalMillis(): Long {
        return 1000
    }

    override val layoutId: Int get() {
        return R.layout.layoutId2131558739
    }

    /**
     * The day number is unpadded. The time uses the 24-hour HH pattern.
     */
    fun bindDateTime(view: View) {
        applyTextStyle(
            view.findViewById<TextView?>(R.id.viewId2131363750), CalendarUtil.nowTime().monthDay.toString(), fontColor, typeface
        )
        applyTextStyle(
            view.findViewById<TextView?>(R.id.viewId2131363741), monthYearText, fontColor, typeface
        )
        applyTextStyle(
            view.findViewById<TextView?>(R.id.viewId2131363749),
            CalendarUtil.formatNow("HH:mm:ss"),
            fontColor,
            typeface
        )
    }

    fun bindWeekHighlights(view: View) {
        // For example, on a Wednesday DAY_OF_WEEK is 4, so index 3 is selected and only the fourth
        // icon is shown.
        val todayIndex = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1
        dayViewIds.forEachIndexed { index, id ->
            styleDayCell(
                view.findViewById<HollowTextView?>(id),
                getWeekLabels().get(index),
                fontColor,
                typeface,
                index == todayIndex
            )
        }

        // Each icon is shown and tinted only on today's index and hidden with GONE elsewhere.
        // Every id must exist in the layout because the lookup is not null-checked.
        iconViewIds.forEachIndexed { index, id ->
            val icon = view.findViewById<ImageView>(id)
            if (index == todayIndex) {
                icon.visibility = View.VISIBLE
                setImageTint(icon, fontColor)
            } else {
                icon.visibility = View.GONE
            }
        }
    }

    override fun bindDateViews(view: View) {
        bindWeekHighlights(view)
        bindDateTime(view)
    }

    override val bitmapWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    /**
     * This gives the month name, a dot, and the day of month padded to two digits, so day 5
     * becomes "05".
     */
    override val monthYearText: String get() {
        val calendar = CalendarUtil.nowTime()
        return calendar.monthName + "." + String.format(
            "%02d", calendar.monthDay)
    }

    override val bitmapHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    /**
     * Each null argument leaves the matching property untouched. A colour is applied both to the
     * text and to the hollow background.
     */
    open fun styleDayCell(
        textView: HollowTextView?,
        label: String?,
        color: Int?,
        typeface: Typeface?,
        isSelected: Boolean?
    ) {
        textView?.run {
            label?.let {
                text = it
            }
            color?.let {
                setTextColor(it)
                setHollowBackgroundColor(it)
            }
            typeface?.let {
                setTypeface(it)
            }
            isSelected?.let {
                setSelectState(it)
            }
        }
    }

    open fun getWeekLabels(): Array<String> {
        return weekLabels
    }
}
