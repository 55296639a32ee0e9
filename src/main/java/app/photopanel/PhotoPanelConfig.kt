/*
 * Supplies fixed sizing values for a BaseGalleryWidget panel: horizontal and vertical offset
 * factors of 338 and 158, a base text size that reuses spacing (25), and image dimensions read
 * from resources.
 */
package app.photopanel

import android.content.Context
import com.selsator.livewallpaper.R

open class PhotoPanelConfig(context: Context, tag: String) : BaseGalleryWidget(context, tag) {

    override val hOffsetFactor = 338f
    val panelHeight = 158f
    val cornerRadius2 = 20f
    val spacing = 25f

    override val baseTextSize: Float get() {
        return spacing
    }

    override val layoutId: Int get() {
        return R.layout.calendar_panel
    }

    /**
     * Getters, not stored values, so resources are read again on every access.
     */
    override val imageHeight: Int get() = context.resources.getDimensionPixelOffset(R.dimen.panel_image_height)

    override val vOffsetFactor:Float get() = panelHeight
    override val imageWidth: Int get() = context.resources.getDimensionPixelOffset(R.dimen.panel_image_width)



}
