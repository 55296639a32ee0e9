package app.widget4

import android.content.Context
import android.view.View
import android.widget.TextView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig
import dranotia.CalendarUtil
import widget2.renderText

open class TodoListWidget(context: Context, tag: String) :
    PhotoTodoWidget(context, tag) {

    override fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override fun getItemWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    override fun getLayoutId(): Int {
        return R.layout.layoutId2131559039
    }

    override fun bindLayout(config: BlueskyTodoListConfig, layout: View, itemList: Map<*, *>) {
        super.bindLayout(config, layout, itemList)
        // Base bindings run first; the date label is then written on top with the widget's own
        // text color and font.
        val timeInfo = CalendarUtil.nowTime()
        // Month is not padded while the day is padded to two digits, so single-digit months give a
        // shorter string.
        val text =
            "${timeInfo.month}.${String.format("%02d", timeInfo.date)}.${timeInfo.year}"
        renderText(
            view = layout.findViewById<TextView>(R.id.viewId2131363756),
            text = text,
            textColor = getTextColor(),
            fontFamily = getFontFamily()
        )
    }

}
