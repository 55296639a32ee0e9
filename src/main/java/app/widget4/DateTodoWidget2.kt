package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig
import dranotia.LocaleStrings
import java.util.Calendar
import java.util.Date

open class DateTodoWidget2(context: Context, tag: String) :
    BaseTodoWidget(context, tag) {

    override val layoutId: Int
        get() = R.layout.todo_item_date_hor

    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.appt_item_new_width)

    override val itemHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.appt_item_new_height)

    override fun bindLayout(
        config: BlueskyTodoListConfig,
        view: View,
        loadedImages: Map<String, Bitmap?>
    ) {
        // Title
        val title = view.findViewById<TextView>(R.id.title)
        applyTextStyle(title, config.titleDesc, fontColor, fontFamily)

        // Date text: day of month, "/", month name from LocaleStrings
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val month = calendar.get(Calendar.MONTH)
        // Calendar.MONTH is zero-based and indexes monthNames directly. On the 5th with MONTH 2,
        // the label is "5/" followed by monthNames[2].
        val monthName = LocaleStrings.monthNames[month]
        val dateStr = "$day/$monthName"
        val dateView = view.findViewById<TextView>(R.id.monthAndDays)
        applyTextStyle(dateView, dateStr, fontColor, fontFamily)
    }
}
