package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.view.CalendarView
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig
import dranotia.LocaleStrings
import java.util.Calendar

/**
 * Calendar-todo hybrid widget combining a mini calendar with todo list items.
 * Extends PhotoTodoWidget to inherit title and pinned photo binding.
 */
class CalendarTodoWidget(context: Context, tag: String) : PhotoTodoWidget(context, tag) {

    override val layoutId: Int
        get() = R.layout.todo_item_staggered_calendar

    /**
     * Uses the view-size dimens rather than the new-size ones in PhotoTodoWidget.
     */
    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.appt_item_view_width)

    override val itemHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.appt_item_view_height)

    /** 5 item IDs for the calendar layout (vs 4 in base class). */
    override val itemIds: ArrayList<Int> by lazy {
        // bindItems stops at this list's size, so six items show five.
        arrayListOf(
            R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5
        )
    }

    override fun bindLayout(
        config: BlueskyTodoListConfig,
        view: View,
        loadedImages: Map<String, Bitmap?>
    ) {
        // The parent binds the title and pinned photos first.
        super.bindLayout(config, view, loadedImages)

        // Current month name
        val calendar = Calendar.getInstance()
        // Only the month is shown. The zero-based value indexes monthNames directly.
        val month = calendar.get(Calendar.MONTH)
        val monthName = LocaleStrings.monthNames[month]
        val monthView = view.findViewById<TextView>(R.id.monthAndDays)
        applyTextStyle(monthView, monthName, fontColor, fontFamily)

        // Apply text style to calendar view if present
        val calendarView = view.findViewById<CalendarView?>(R.id.calendar_view_small)
        // If the layout has no calendar view, the style step is skipped.
        calendarView?.updateTextStyle(fontColor, typeface = fontFamily)
    }
}
