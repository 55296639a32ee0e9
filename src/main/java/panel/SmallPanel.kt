/*
 * Smallest PanelWidget variant. It supplies only a layout and a fixed item width and height from
 * dimension resources, and inherits all binding from the base class.
 */
package panel


import panel.PanelWidget as TextDayWidget
import android.content.Context
import com.selsator.livewallpaper.R

class SmallPanel(context: Context, tag: String) : TextDayWidget(context, tag) {

    override fun getLayoutId14(): Int {
        return R.layout.smallPanelLayout
    }

    override fun getItemWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
    }

    override fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
    }
}
