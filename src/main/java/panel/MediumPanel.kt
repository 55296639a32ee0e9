/*
 * A PanelWidget with the panel_medium layout, sized from the medium width and height dimensions.
 * All binding is inherited.
 */
package panel


import panel.PanelWidget as BaseTextPanel
import android.content.Context
import com.selsator.livewallpaper.R

open class MediumPanel(context: Context, tag: String) : BaseTextPanel(context, tag) {
    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.widget_medium_height)
    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.widget_medium_width)
    override fun getLayoutId14(): Int = R.layout.panel_medium
}
