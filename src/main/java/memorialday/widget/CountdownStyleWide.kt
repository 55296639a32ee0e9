/*
 * A final panel style that pairs its own content layout with the large style's image dimensions,
 * so both styles render images at the same pixel size.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

class CountdownStyleWide(
    context: Context,
    tag: String
) : BaseTextPanel(
    context = context,
    tag = tag
) {
    override fun getContentLayoutId(): Int {
        return R.layout.layoutId2131558585
    }

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }
}
