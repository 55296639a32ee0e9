/*
 * Subclasses TextClockWidget and swaps in its own layout resource. Its outer and inner widths come
 * from two dimension resources, which are read again on every call.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class ClockLayoutStyle(context: Context, tag: String) : TextClockWidget(context, tag) {
    override fun getOuterWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.common_widget_size)
    }

    override fun getLayoutId(): Int {
        return R.layout.widget_text_clock_type7
    }

    override fun getInnerWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.common_widget_size_2)
    }
}
