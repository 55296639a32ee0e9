/*
 * Supplies a content layout and an image height and width in pixels, each read from dimension
 * resources, to the BaseTextPanel it extends; open, so further styles can override them.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

internal open class CompactWidgetStyle(context: Context, tag: String) : BaseTextPanel(context, tag) {

    override fun getContentLayoutId(): Int {
        return R.layout.x57umZjs
    }

    override fun getImageHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    override fun getImageWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }
}
