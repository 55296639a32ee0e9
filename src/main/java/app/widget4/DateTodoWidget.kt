package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import app.factory.WidgetRenderer
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig
import dranotia.CalendarUtil

class DateTodoWidget(context: Context, tag: String) : ColoredDateTodoWidget(context, tag) {

    override val layoutId: Int get() {
        return R.layout.widget_date_todo
    }

    override fun bindLayout(
        config: BlueskyTodoListConfig,
        layout: View,
        data: Map<String, Bitmap?>
    ) {
        val titleView = layout.findViewById<TextView>(R.id.tv_title)

        applyTextStyle(
            titleView,
            config.titleDesc,
            this.fontColor,
            fontFamily
        )

        // The date text is the month name, a dot and the day of the month, so day 5 ends in ".05".
        val dateView = layout.findViewById<TextView>(R.id.tv_date)
        val time = CalendarUtil.nowTime()
        val month = time.monthName
        // Pads the day to two digits using the default locale's formatting.
        val day: String = String.format("%02d", time.monthDay)
        val showDay = month + "." + day
        applyTextStyle(
            dateView,
            showDay,
            this.fontColor,
            fontFamily
        )
        // Ids absent from the layout are skipped, and when fontColor is null no background is
        // changed.
        for (id in coloredItemIds) {
            val view = layout.findViewById<View>(id)
            if (null != view) {
                fontColor?.let {
                    view.setBackgroundColor(it)
                }
            }
        }
    }

}
