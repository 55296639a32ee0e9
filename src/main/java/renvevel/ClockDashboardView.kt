/*
 * Renders the clock dashboard by hiding the large dashboard view's content, then passing
 * everything to the inherited renderer.
 */
package renvevel

import android.content.Context

import com.selsator.livewallpaper.widget.widgets.dashboard.data.BlueskyDashboardClockConfig
import com.selsator.livewallpaper.widget.widgets.dashboard.view.LargeDashboardView

class ClockDashboardView(context: Context, tag: String) : DashboardClockWidget3(context, tag) {
    override fun renderDashboard(
        config: BlueskyDashboardClockConfig,
        dashboardView: LargeDashboardView,
        onFinish: () -> Unit
    ) {
        // The content is hidden first so the parent render starts with it invisible.
        dashboardView.setContentVisible(false)
        super.renderDashboard(config, dashboardView, onFinish)
    }
}
