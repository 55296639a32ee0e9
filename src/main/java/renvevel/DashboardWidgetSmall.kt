/*
 * A dashboard panel that reads the same width and height dimensions as the default variant but
 * inflates its own layout. Padding and binding come from the base.
 */
package renvevel


import android.content.Context
import com.selsator.livewallpaper.R

class DashboardWidgetSmall @JvmOverloads constructor(
    context: Context,
    tag: String
) : DashboardWidgetBase(context, tag) {

    override fun getItemWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.k8h6j)
    }

    override fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.nazj0hvq)
    }

    override val layoutId: Int
        get() = R.layout.z7f1v
}
