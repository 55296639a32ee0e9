/*
 * Lays out a photo panel with a size from dimension resources and 5 dp spacing, and shows the
 * first configured photo's bitmap in its photo image view.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig

class PhotoPanel5(context: Context, tag: String) : PanelWidget(context, tag) {
     override fun getItemWidth() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

     override fun getItemHeight() =context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)


     override fun getPhotoSpacing(): Int {
        return DensityUtils.dpToPx(5f)
    }

    override fun getLayoutId14() = R.layout.layoutId2131558641

    /**
     * Returns early on a null or empty photo list. Otherwise the first item's path is the key into
     * data, and a missing key yields a null bitmap.
     */
    override fun bindExtras(config: BlueskyPanelCommonConfig, data: Map<String, Bitmap?>, view: View) {
        val photoItemList = config.photoItemList
        if (photoItemList == null || photoItemList.isEmpty()) {
            return
        }
        val photoPath = config.photoItemList!![0].photoPath
        setPreviewBitmap(view.findViewById<ImageView>(R.id.photoImage), data[photoPath])
    }
}
