package app.wallpaper.size

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Pixel sizes are re-read from the context's resources on every access; only text size is a fixed
 * constant.
 */
class MediumSizeOption(
    context: Context,
    tag: String,
) : BookWidget(context, tag) {
    override val label: String = "medium"
    override val height: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.widget_medium_height)
    override val padding: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.widget_padding)
    override val textSize: Float
        get() = 18f
    override val margin: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.widget_medium_margin)
}
