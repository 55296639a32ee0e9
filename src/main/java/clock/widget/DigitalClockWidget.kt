/*
 * Gives ClockWidgetBase the digital clock layout and a widget size of widget_outer_size wide by
 * widget_inner_size high, the reverse of CompactClockWidget's width and height dimensions.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class DigitalClockWidget(context: Context, tag: String) : ClockWidgetBase(context, tag) {

    override val layoutId: Int get() = R.layout.widget_digital_clock


    /**
     * 图片的宽
     * @return Int
     */
    override val widgetWidth: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_outer_size)
    }

    /**
     * 图片的高
     * @return Int
     */
    override val widgetHeight: Int get() {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_inner_size)
    }
}
