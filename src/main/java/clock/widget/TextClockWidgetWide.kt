/*
 * A TextClockWidget variant with its own layout. Its inner width reads the wide widget width
 * dimension, and its outer width reads the wide widget height dimension.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

class TextClockWidgetWide (context: Context, tag: String) : TextClockWidget(context, tag) {
    override fun getInnerWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_width)
    override fun getOuterWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_height)
    override fun getLayoutId(): Int = R.layout.layout_text_clock_wide
}
