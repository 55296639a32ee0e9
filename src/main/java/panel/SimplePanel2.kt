/*
 * Supplies a simple panel's layout resource and its item width and height, read as pixel offsets
 * from dimension resources.
 */
package panel

import android.content.Context
import com.selsator.livewallpaper.R

class SimplePanel2(context: Context, tag: String) : PanelWidget(context, tag) {
    override fun getLayoutId14() = R.layout.layoutId2131558646

     override fun getItemWidth() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)

    override fun getItemHeight() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
}
