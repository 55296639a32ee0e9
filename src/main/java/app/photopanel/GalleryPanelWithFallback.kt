/*
 * Chooses the panel's current image. With no images in the config it keeps config.currentImage as
 * given; otherwise it defers to FixedSizeLayout's selection. It inflates
 * layout_fixed_size_gallery.
 */
package app.photopanel

import android.content.Context
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.widget.widgets.calendar.data.BlueskyGalleryConfig

class GalleryPanelWithFallback(context: Context, tag: String) : FixedSizeLayout(context, tag) {
    override fun selectImage(config: BlueskyGalleryConfig) {
       if(config.images.isEmpty()){
           currentImage = config.currentImage
       }else{
           super.selectImage(config)
       }
    }

    override val layoutId: Int get() {
        return R.layout.layout_fixed_size_gallery
    }
}
