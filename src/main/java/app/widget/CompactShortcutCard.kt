/*
 * Shortcut card with one fixed item layout, whatever the items are.
 */
package app.widget

import android.content.Context
import com.selsator.livewallpaper.R

class CompactShortcutCard(
    context: Context,
    styleType: String,
) : AppletWidget(context, styleType) {

    override fun getItemLayoutId(items: List<Any>): Int = R.layout.wfit

    /**
     * Margin and gap are read from dimension resources in pixels. getDimensionPixelOffset
     * truncates any fraction.
     */
    override fun getMarginPx(): Int = context.resources.getDimensionPixelOffset(R.dimen.i25)

    override fun getGapPx(): Int = context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
}
