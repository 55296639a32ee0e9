/*
 * Small preset for BookWidget: height and image width both come from the widget_small_size
 * dimension in pixels, the corner radius from widget_padding, with seed text small and text size
 * 16.
 */
package app.wallpaper.size

import android.content.Context
import com.selsator.livewallpaper.R

class SmallSizeOption(
    context: Context,
    tag: String,
) : BookWidget(context, tag) {
    override fun getSeedText(): String = "small"
    override fun getHeight(): Int = context.resources.getDimensionPixelSize(R.dimen.widget_small_size)
    override fun getCornerRadius(): Int = context.resources.getDimensionPixelSize(R.dimen.widget_padding)
    override fun getTextSize(): Float = 16f
    override fun getImageWidth(): Int = context.resources.getDimensionPixelSize(R.dimen.widget_small_size)
}
