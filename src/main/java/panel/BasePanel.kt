/*
 * Gives PanelStyleOne the small panel size, read from dimension resources as pixel offsets, and
 * the base panel layout.
 */
package panel

import android.content.Context
import com.selsator.livewallpaper.R

open class BasePanel(context: Context, tag: String) : PanelStyleOne(context, tag) {

    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_small_width)

    override fun getLayoutId14(): Int = R.layout.panel_base

    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_small_height)
}
