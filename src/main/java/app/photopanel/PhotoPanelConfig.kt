package app.photopanel

import android.content.Context
import com.selsator.livewallpaper.R

open class PhotoPanelConfig(context: Context, tag: String) : BaseGalleryWidget(context, tag) {

    override val panelWidth = 338f
    val panelHeight = 158f
    val cornerRadius2 = 20f
    val spacing = 25f

    /**
     * The base text size reuses spacing, so changing spacing (25f) also changes the text size.
     */
    override fun getBaseTextSize(): Float {
        return spacing
    }

    override fun getLayoutId(): Int {
        return R.layout.calendar_panel
    }

    override fun getImageHeight(): Int
     = context.resources.getDimensionPixelOffset(R.dimen.panel_image_height)

    /**
     * The vertical offset factor is panelHeight, 158f.
     */
    override fun getVOffsetFactor():Float= panelHeight
    override fun getImageWidth(): Int
            = context.resources.getDimensionPixelOffset(R.dimen.panel_image_width)



}
