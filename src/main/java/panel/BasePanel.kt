package panel

import android.content.Context
import com.selsator.livewallpaper.R

/**
 * Width comes from the small-panel dimension and is read from resources on every access, not
 * cached.
 */
open class BasePanel(context: Context, tag: String) : PanelStyleOne(context, tag) {

    override val itemWidth: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.panel_small_width)

    override val panelLayoutId: Int
        get() = R.layout.panel_base

    override val fontColor: Int
        get() = context.resources.getDimensionPixelOffset(R.dimen.panel_small_height)
}
