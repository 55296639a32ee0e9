/*
 * Reuses ClockWidgetBase2's rendering with the compact layout, taking the widget width from
 * widget_inner_size and its height from widget_outer_size.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class CompactClockWidget(context: Context, tag: String) : ClockWidgetBase2(context, tag) {

    override val widgetWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.widget_inner_size)

    override val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.widget_outer_size)

    override val layoutId: Int
        get() = R.layout.widget_text_clock_compact
}
