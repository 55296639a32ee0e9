/*
 * Photo-style panel on PanelStyleTwo that supplies its own item size, a 5 dp photo spacing and its
 * own layout. When extras are bound, it draws the first configured photo into the photo image
 * view. After the base date labels, it adds one more text label holding the device info string,
 * styled with the same font color and typeface.
 */
package panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import com.selsator.livewallpaper.R
import com.selsator.livewallpaper.utils.DensityUtils
import com.selsator.livewallpaper.utils.SystemInfo
import com.selsator.livewallpaper.widget.widgets.panel.data.BlueskyPanelCommonConfig

open class PhotoWidget(
    context: Context,
    tag: String
) : PanelStyleTwo(context, tag) {

    override fun getItemWidth() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165326)

    override fun getItemHeight() = context.resources.getDimensionPixelOffset(R.dimen.dimenId2131165325)

    override fun getPhotoSpacing() = DensityUtils.dpToPx(5.0f)

    override fun getLayoutId14(): Int = R.layout.layoutId2131558627

    override fun bindExtras(
        config: BlueskyPanelCommonConfig,
        data: Map<String, Bitmap?>,
        view: View
    ) {
        // Returns early on a null or empty photo list because only element 0 is read below.
        if(config.photoItemList.isNullOrEmpty()){
            return
        }
        // The photo path also serves as the key into data, so a path with no entry passes null to
        // setPreviewBitmap.
        val photoPath = config.photoItemList[0].photoPath
        setPreviewBitmap(view.findViewById(R.id.photoImage), data[photoPath] as Bitmap?)
    }

    override fun bindDateLabels(view: View) {
        // The base labels are bound first, then this extra label is styled with the same
        // getFontColor and getFontTypeface values.
        super.bindDateLabels(view)
        val deviceInfo = SystemInfo.getDeviceInfo()
        applyTextStyle(
            view.findViewById(R.id.viewId2131362623),
            deviceInfo,
            getFontColor(),
            getFontTypeface()
        )
    }

}
