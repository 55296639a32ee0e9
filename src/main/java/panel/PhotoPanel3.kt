/*
 * A small-size PanelWidget on the panel_photo layout. It sets a 5 dp photo spacing and fills its
 * single image view from the first configured photo in bindExtras.
 */
package panel


import panel.PanelWidget as BaseTextPanel
import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig

open class PhotoPanel3(context: Context, tag: String) : BaseTextPanel(context, tag) {
    override fun getItemHeight(): Int = context.resources.getDimensionPixelOffset(R.dimen.widget_small_height)

    override fun getItemWidth(): Int = context.resources.getDimensionPixelOffset(R.dimen.widget_small_width)

    override fun getLayoutId14(): Int = R.layout.panel_photo

    /**
     * The 5 dp spacing is converted to pixels on each call.
     */
    override fun getPhotoSpacing(): Int = DensityUtils.dpToPx(5f)

    /**
     * Returns without touching the view when there are no photo items. Otherwise it shows the
     * bitmap keyed by the first item's path, which may be null if that path wasn't loaded.
     */
    override fun bindExtras(config: BlueskyPanelCommonConfig, data: Map<String, Bitmap?>, view: View) {
        val photos = config.photoItemList
        if (photos.isNullOrEmpty()) return

        val photoUrl=photos[0].photoPath
        setPreviewBitmap(
            view.findViewById(R.id.iv_photo),
            data[photoUrl]
        )
    }
}
