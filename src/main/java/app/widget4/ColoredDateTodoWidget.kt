package app.widget4

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.todolist.data.BlueskyTodoListConfig

/**
 * Date-view todo widget whose pin views take the font color as background.
 */
open class ColoredDateTodoWidget(context: Context, tag: String) :
    DateTodoWidget2(context, tag) {

    override val layoutId: Int
        get() = R.layout.todo_item_colored_date_hor

    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.appt_item_view_width)

    override val itemHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.appt_item_view_height)

    /** Pin view IDs whose background is set to the font color. */
    val coloredItemIds: ArrayList<Int> by lazy {
        arrayListOf(R.id.pin1, R.id.pin2, R.id.pin3, R.id.pin4)
    }

    override fun bindLayout(
        config: BlueskyTodoListConfig,
        view: View,
        loadedImages: Map<String, Bitmap?>
    ) {
        super.bindLayout(config, view, loadedImages)

        for (itemId in coloredItemIds) {
            val todoItemView = view.findViewById<View>(itemId)
            // A null fontColor skips the pin rather than clearing it, so every pin keeps its
            // layout background. A pin id missing from the layout is passed over by the safe call.
            todoItemView?.setBackgroundColor(fontColor ?: continue)
        }
    }
}
