/*
 * Supplies the ClockWidgetBase2 base it extends with a layout resource and a pixel width and
 * height, each read from dimension resources on every access.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class SmallClockWidget2(context: Context, tag: String) :
    ClockWidgetBase2(context, tag) {

    override val widgetHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    override val layoutId get() = R.layout.layoutId2131558563

    override val widgetWidth get() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
}
