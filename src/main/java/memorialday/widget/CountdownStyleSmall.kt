/*
 * Supplies the small countdown panel's content layout and its image width and height, both read as
 * pixel offsets from their own pair of dimension resources.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class CountdownStyleSmall(
    context: Context,
    tag: String
) : BaseTextPanel(
    context = context,
    tag = tag
) {
    override fun getContentLayoutId(): Int {
        return R.layout.layoutId2131558577
    }

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165323)
    }

    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165324)
    }
}
