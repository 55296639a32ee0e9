/*
 * Uses the same widget3 layout as the compact variant but is sized by the two bar padding
 * dimensions.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

class SmallMemorialDayWidget(
    context: Context,
    tag: String
) : MemorialDayWidget3(context, tag) {
    /**
     * Width and height come from separate dimensions, so changing one resource changes only that
     * axis.
     */
    override fun getWidgetWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_bar_widget_padding1)
    }

    override fun getWidgetHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_bar_widget_padding2)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_memorialday_widget3
    }
}
