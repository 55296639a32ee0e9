package panel

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Width and image height come from the full-size panel dimensions, read from resources on each
 * access.
 */
class SimplePanel(context: Context, tag: String) : WeatherWidget(context, tag) {
    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.panel_width)

    override val layoutId: Int
        get() = R.layout.panel_simple

    override val imageHeight: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.panel_height)

}
