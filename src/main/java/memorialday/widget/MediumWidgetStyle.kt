/*
 * Feeds MemorialDayWidget5 a layout and a bitmap width and height, each resolved in pixels from
 * dimension resources on every call; open, so further styles can override them.
 */
package memorialday.widget

import android.content.Context
import com.selsator.livewallpaper.R

internal open class MediumWidgetStyle(context: Context, tag: String) : MemorialDayWidget5(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.wp9dcyr3
    }

    override fun getBitmapWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.qvw1ihfgut0)
    }

    override fun getBitmapHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.i25)
    }

}
