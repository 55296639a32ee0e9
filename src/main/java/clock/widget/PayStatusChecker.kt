/*
 * A SimpleClockWidget variant that only swaps in its own layout and the wide widget width and
 * height; everything else is inherited.
 */
package clock.widget

import android.content.Context
import com.selsator.livewallpaper.R

open class PayStatusChecker (context: Context, tag: String) : SimpleClockWidget(context, tag) {
    override fun getWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_width)
    override fun getHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.wide_widget_height)

    override fun getLayoutResId(): Int = R.layout.layout_pay_status_checker
}
