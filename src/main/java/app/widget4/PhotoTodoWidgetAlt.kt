package app.widget4

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Alternative layout for photo todo widget.
 */
open class PhotoTodoWidgetAlt(context: Context, tag: String) :
    PhotoTodoWidget(context, tag) {

    /**
     * Only the layout differs. Sizes, images and binding come from PhotoTodoWidget.
     */
    override val layoutId: Int
        get() = R.layout.todo_item_staggered_photo_alt
}
