/*
 * A dashboard panel with its own width and height dimensions and its own layout. It reads the same
 * two dimensions as the small variant, so the two differ only in layout.
 */
package renvevel

import android.content.Context
import com.selsator.livewallpaper.R

open class DashboardWidgetDefault @JvmOverloads constructor(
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
        get() = R.layout.pa
}
