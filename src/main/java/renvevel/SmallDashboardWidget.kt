/*
 * Subclasses DashboardClockWidget2 with the small dashboard layout; its item width and height
 * reuse the dimensions behind DashboardClockWidget3's default widgetWidth and widgetHeight.
 */
package renvevel

import android.content.Context
import com.selsator.livewallpaper.R

class SmallDashboardWidget(context: Context, tag: String) : DashboardClockWidget2(context, tag) {
    override val layoutId: Int
        get() = R.layout.widget_small_dashboard

    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dashboard_widget_width)

    override val itemHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dashboard_widget_height)
}
