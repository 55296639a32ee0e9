package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Overrides width and height from HighlightClockWidget, not widgetWidth/widgetHeight, using the
 * wide dimensions.
 */
open class PayStatusChecker (context: Context, tag: String) : HighlightClockWidget(context, tag) {
    override val width: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_width)
    override val height: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_height)

    override val layoutId: Int
        get() = R.layout.layout_pay_status_checker
}
