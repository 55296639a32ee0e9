/*
 * Panel widget variant that keeps all behaviour of PanelWidget and only replaces the item width,
 * item height and layout resource it reports.
 */
package panel

import android.content.Context
import com.selsator.livewallpaper.R

open class CompactWidget(
    context: Context,
    tag: String
) : PanelWidget(context, tag) {

    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)

    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
    override fun getLayoutId14(): Int = R.layout.layoutId2131558640
}
