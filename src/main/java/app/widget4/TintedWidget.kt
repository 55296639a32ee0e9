package app.widget4

import android.content.Context
import com.selsator.livewallpaper.R

class TintedWidget(context: Context, tag: String) : PhotoTodoWidget(context, tag) {
    /**
     * Built once on first access, so every itemIds read returns this same list instance.
     */
    private val idList by lazy { arrayListOf(R.id.item_view1, R.id.item_view2) }

    override val layoutId: Int get() {
        return R.layout.widget_tinted
    }

    override val itemWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_item_width)
    }

    override val itemHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_item_height)
    }
    override val itemIds: ArrayList<Int> get() {
        return idList
    }
}
