/*
 * Supplies its own layout resource to the DashboardWidgetBase rendering, overriding only layoutId.
 */
package renvevel

import android.content.Context

import com.selsator.livewallpaper.R

class DashboardClockCompactWidget(context: Context, tag: String) : DashboardWidgetBase(context, tag) {
    override val layoutId: Int get() = R.layout.layoutId2131558507
}
