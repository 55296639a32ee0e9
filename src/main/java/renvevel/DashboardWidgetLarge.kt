/*
 * A dashboard panel with its own width and height dimension resources and its own layout. Padding
 * and all binding logic come unchanged from the base.
 */
package renvevel


import android.content.Context
import com.selsator.livewallpaper.R

class DashboardWidgetLarge @JvmOverloads constructor(
    context: Context,
    tag: String
) : DashboardWidgetBase(context, tag) {

    override fun getItemWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    override fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }

    override val layoutId: Int
        get() = R.layout.d427if
}
