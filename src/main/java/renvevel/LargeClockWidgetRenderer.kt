/*
 * Large clock variant: it hides the dashboard's content view, then defers all other rendering to
 * DefaultWidgetLayout.
 */
package renvevel

import android.content.Context
import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.selsator.livewallpaper.widget.widgets.dashboard.view.LargeDashboardView

class LargeClockWidgetRenderer(context: Context, tag: String) : DefaultWidgetLayout(context, tag) {

    override fun renderDashboard(
        config: BlueskyDashboardClockConfig,
        dashboardView: LargeDashboardView,
        onFinish: () -> Unit
    ) {
        // This must run before super, so the base rendering starts with the content hidden.
        dashboardView.setContentVisible(false)
        super.renderDashboard(config, dashboardView, onFinish)
    }
}
