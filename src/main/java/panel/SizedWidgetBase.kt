/*
 * Gives PanelStyleOne the small width and height dimensions and the panel_sized layout, and leaves
 * all binding to the parent.
 */
package panel

import android.content.Context
import com.selsator.livewallpaper.R

open class SizedWidgetBase(context: Context, tag: String) : PanelStyleOne(context, tag) {
    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.widget_small_height)
    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.widget_small_width)
    override fun getLayoutId14(): Int = R.layout.panel_sized
}
