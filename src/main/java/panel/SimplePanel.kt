/*
 * Gives WeatherWidget the full panel size, read from the panel_width and panel_height pixel
 * offsets, and the simple panel layout.
 */
package panel

import android.content.Context
import com.selsator.livewallpaper.R

class SimplePanel(context: Context, tag: String) : WeatherWidget(context, tag) {
    override fun getPixelWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_width)

    override fun getLayoutId(): Int = R.layout.panel_simple

    override fun getPixelHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.panel_height)

}
