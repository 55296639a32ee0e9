/*
 * Uses TextClockWidget's rendering with a smaller layout, taking its inner width from the
 * inner-image dimension and its outer width from widget_width_two.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class SmallTextClockWidget(
    context: Context,
    tag: String
) : TextClockWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.clock_widget_small_text_clock_w2

    override fun getInnerWidth(): Int { return context.resources.getDimensionPixelOffset(R.dimen.widget_inner_image_width)}

    override fun getOuterWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.widget_width_two)
    }
}
