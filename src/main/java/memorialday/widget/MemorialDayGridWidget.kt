package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Supplies the grid layout and its pixel sizes to BaseGridWidget; each size is re-read from
 * dimension resources on every access.
 */
open class MemorialDayGridWidget(context: Context, tag: String) : BaseGridWidget(context, tag) {

    override val maxWidthPx: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165903)

    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)

    override val layoutId: Int
        get() = R.layout.layoutId2131558568

    override val borderWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
}
