package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Supplies the grid layout and its pixel sizes to ProgressBarWidget; each size is re-read from
 * dimension resources on every access.
 */
open class MemorialDayGridWidget(context: Context, tag: String) : ProgressBarWidget(context, tag) {

    override fun getMaxWidthPx(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165903)

    override fun getImageSize(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)

    override fun getLayoutId(): Int = R.layout.layoutId2131558568

    override fun getBorderWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
}
