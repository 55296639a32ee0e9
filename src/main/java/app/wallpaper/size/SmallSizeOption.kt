package app.wallpaper.size

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Height and margin read the same dimension, so changing widget_small_size moves both; sizes are
 * re-read on every access.
 */
class SmallSizeOption(
    context: Context,
    tag: String,
) : BookWidget(context, tag) {
    override val label: String = "small"
    override val height: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.widget_small_size)
    override val padding: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.widget_padding)
    override val textSize: Float
        get() = 16f
    override val margin: Int
        get() = context.resources.getDimensionPixelSize(R.dimen.widget_small_size)
}
