/*
 * Supplies BookWidget with the medium preset: seed text, plus height, corner radius and image
 * width read as pixel sizes from dimension resources, and a fixed text size of 18.
 */
package app.wallpaper.size

import android.content.Context
import com.selsator.livewallpaper.R

class MediumSizeOption(
    context: Context,
    tag: String,
) : BookWidget(context, tag) {
    override fun getSeedText(): String = "medium"
    override fun getHeight(): Int = context.resources.getDimensionPixelSize(R.dimen.widget_medium_height)
    override fun getCornerRadius(): Int = context.resources.getDimensionPixelSize(R.dimen.widget_padding)
    override fun getTextSize(): Float = 18f
    override fun getImageWidth(): Int = context.resources.getDimensionPixelSize(R.dimen.widget_medium_margin)
}
