/*
 * Keeps ShortTitleWidget behaviour but renders the bar layout with its own width.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class BarMemorialDayWidget(
    context: Context,
    tag: String
) : ShortTitleWidget(context, tag) {
    override fun getLayoutId(): Int {
        return R.layout.layout_memorialday_bar_widget
    }

    /**
     * The width is the widget_margin_horizontal dimension as a pixel offset.
     */
    override val width: Int get() {
        return context.resources.getDimensionPixelOffset(
            R.dimen.widget_margin_horizontal)
    }
}
