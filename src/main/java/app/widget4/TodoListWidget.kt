/*
 * Extends PhotoTodoWidget with fixed item dimensions from resources, its own layout and a date
 * label. After the parent binds the layout, it writes today's date into one TextView using the
 * widget's font color and typeface. Subclasses can override layoutId alone to keep this binding.
 */
package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig
import dranotia.CalendarUtil

open class TodoListWidget(context: Context, tag: String) :
    PhotoTodoWidget(context, tag) {

    override val itemHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override val itemWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    override val layoutId: Int get() {
        return R.layout.layoutId2131559039
    }

    override fun bindLayout(config: BlueskyTodoListConfig, layout: View, itemList: Map<String, Bitmap?>) {
        super.bindLayout(config, layout, itemList)
        val timeInfo = CalendarUtil.nowTime()
        // Month and year are unpadded while the day is zero-padded, so month 3, day 7, year 2024
        // gives "3.07.2024".
        val text =
            "${timeInfo.month}.${String.format("%02d", timeInfo.monthDay)}.${timeInfo.year}"
        applyTextStyle(
            textView = layout.findViewById<TextView>(R.id.viewId2131363756),
            text = text,
            color = fontColor,
            typeface = fontFamily
        )
    }

}
