/*
 * Uses ClockLabelWidget's two dimension resources for height and width but a different layout, and
 * builds on TaggedContextItemL rather than ClockWidgetBase.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class SmallClockWidget(context: Context, tag: String) : TaggedContextItemL(context, tag) {

    override val layoutId: Int get() {
        return R.layout.layoutId2131558567
    }

    override val widgetHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }

    override val widgetWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }
}
