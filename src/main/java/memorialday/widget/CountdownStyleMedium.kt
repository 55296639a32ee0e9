/*
 * Gives the medium preview widget its layout and its width and height, read as pixel offsets from
 * the same dimension resources the compact panel uses for images.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class CountdownStyleMedium(
    context: Context,
    tag: String
) : MemorialDayPreviewWidget(
    context = context,
    tag = tag
) {
    override fun widgetWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)
    }

    override fun widgetHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
    }

    override fun layoutId(): Int {
        return R.layout.layoutId2131558570
    }
}
