/*
 * Subclasses DashboardClockWidget2 and overrides only its layout resource and its item width and
 * height, which are read as pixel offsets from compact dashboard dimensions.
 */
package renvevel

import android.content.Context
import com.selsator.livewallpaper.R

class CompactDashboardWidget(context: Context, tag: String) : DashboardClockWidget2(context, tag) {
    override val layoutId: Int
        get() = R.layout.widget_compact_dashboard

    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.compact_dashboard_widget_width)

    override val itemHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.compact_dashboard_widget_height)
}
