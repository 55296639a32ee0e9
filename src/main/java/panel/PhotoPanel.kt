/*
 * Photo variant of PanelWidget. It supplies its own layout, an item size from dimension resources
 * and a 5 dp photo spacing. It fills the photo view from a map of preloaded bitmaps keyed by photo
 * path, and adds a date label after the base date binding.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.factory.WidgetRenderer
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig
import com.selsator.livewallpaper.widget.widgets.panel.data.PhotoItem

class PhotoPanel(context: Context, tag: String) : PanelWidget(context, tag) {

    override fun getLayoutId14(): Int {
        return R.layout.layoutId2131558625
    }

    override fun getItemWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)
    }

    override fun getPhotoSpacing(): Int {
        // Converted from dp on each call, so the spacing in pixels depends on the device's screen
        // density.
        return DensityUtils.dpToPx(5.0f)
    }

    // Shows the bitmap loaded for the first configured photo.
    override fun bindExtras(config: BlueskyPanelCommonConfig, data: Map<String, Bitmap?>, view: View) {
        val photoItems: Collection<PhotoItem>? = config.photoItemList
        // A null or empty list returns early and leaves the photo view as it is; when there are
        // several items, only the first is shown.
        if (photoItems == null || photoItems.isEmpty()) {
            return
        }
        val photoPath = config.photoItemList!![0].photoPath
        // A path with no entry in data gives null, and the nullable cast passes that null on to
        // setPreviewBitmap instead of throwing.
        setPreviewBitmap(view.findViewById<ImageView>(R.id.photoImage), data[photoPath] as Bitmap?)
    }

    override fun bindDateLabels(view: View) {
        // The base date labels are bound first; the text from SystemInfo.getDateText then goes to
        // this layout's extra TextView.
        super.bindDateLabels(view)
        applyTextStyle(
            view.findViewById<TextView>(R.id.viewId2131362623),
            SystemInfo.getDateText(),
            getFontColor(),
            getFontTypeface()
        )
    }

    override fun getItemHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)
    }
}
