/*
 * Supplies the TaggedContextItemL base it extends with a layout resource and a pixel width and
 * height, each read from dimension resources on every access.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class CompactClockWidget2(context: Context, tag: String) :
    TaggedContextItemL(context, tag) {

    /**
     * 正在使用的模板
     */
    override val layoutId get() = R.layout.layoutId2131558547

    override val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165320)

    override val widgetWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165321)
}
