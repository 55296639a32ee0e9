package app.widget4

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Alternative layout for date-view todo widget.
 */
open class DateTodoWidgetAlt(context: Context, tag: String) :
    DateTodoWidget2(context, tag) {

    /**
     * Only the layout differs. Sizes and binding come from DateTodoWidget2.
     */
    override val layoutId: Int
        get() = R.layout.todo_item_date_hor_alt
}
