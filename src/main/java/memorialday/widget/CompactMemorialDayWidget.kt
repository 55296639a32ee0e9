/*
 * A MemorialDayWidget3 variant that keeps the widget3 layout but takes its size from two dimension
 * resources.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

class CompactMemorialDayWidget(
    context: Context,
    tag: String
) : MemorialDayWidget3(context, tag) {
    /**
     * getDimensionPixelOffset truncates the scaled dimension toward zero, so 10.7 px becomes 10.
     */
    override fun getWidgetWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_start_stop_padding)
    }

    override fun getWidgetHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_margin_horizontal)
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_memorialday_widget3
    }
}
