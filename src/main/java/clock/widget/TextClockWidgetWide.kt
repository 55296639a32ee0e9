package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Wide variant of TextClockWidget: swaps the layout and takes both sizes from the wide dimension
 * resources.
 */
class TextClockWidgetWide (context: Context, tag: String) : TextClockWidget(context, tag) {
    override val innerWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_width)
    override val outerWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_height)
    override val layoutId: Int
        get() = R.layout.layout_text_clock_wide
}
